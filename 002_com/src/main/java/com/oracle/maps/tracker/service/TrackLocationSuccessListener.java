/*
 * Passes the location from a successful location request on to MapScriptBridge.trackLocation, and
 * does nothing when that location is null.
 */
package com.oracle.maps.tracker.service;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;
import tracker.webview.MapScriptBridge;

public class TrackLocationSuccessListener implements OnSuccessListener<Location> {
    private MapScriptBridge trackerWebViewMethods;

    public TrackLocationSuccessListener(MapScriptBridge trackerWebViewMethods) {
        this.trackerWebViewMethods = trackerWebViewMethods;
    }

    @Override
    public void onSuccess(Location locations) {
        // A successful request can still yield no location.
        if (locations != null) {
            this.trackerWebViewMethods.trackLocation(locations);
        }
    }
}
