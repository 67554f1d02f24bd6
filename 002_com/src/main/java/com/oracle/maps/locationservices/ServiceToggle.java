/*
 * Starts and stops LocationService using intents from LocationService.newIntent. Starting it as a
 * foreground service obliges the service to call startForeground promptly.
 */
package com.oracle.maps.locationservices;

import android.app.Activity;
import androidx.core.content.ContextCompat;

import com.oracle.maps.tracker.service.LocationService;

public class ServiceToggle {
    public static void startService(Activity activity) {
        ContextCompat.startForegroundService(activity, LocationService.newIntent(activity));
    }

    public static void stopService(Activity activity) {
        activity.stopService(LocationService.newIntent(activity));
    }
}
