/*
 * Turns each batch of location fixes into local broadcasts that carry JSON strings. While
 * recording is off, each fix is only formatted on its own. Once LocationService turns recording
 * on, each fix is appended to the shared LocationRecorder, and the whole route's JSON is sent.
 */
package com.oracle.maps.tracker.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import app.model.LocationRecorder;

class RouteLocationCallback extends LocationCallback {
    private final Context context;
    private final LocationRecorder locationWriter;
    private boolean recording = false;

    public RouteLocationCallback(Context context, LocationRecorder locationWriter) {
        super();
        this.locationWriter = locationWriter;
        this.context = context;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // A null result is skipped, so no broadcast is sent.
        if (locationResult == null) {
            return;
        }
        for (Location location : locationResult.getLocations()) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            String data;
            // With recording on, a batch of three fixes sends three broadcasts, each carrying the
            // route so far, one point longer than the last.
            if (recording) {
                locationWriter.appendLocation(location);
                data = locationWriter.buildJson();
            } else {
                data = locationWriter.formatLocation(location);
            }
            intent.putExtra("EventData", data);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void setRecording(boolean trackingEnabled) {
        this.recording = trackingEnabled;
    }
}
