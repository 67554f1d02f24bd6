/*
 * Checks whether the app may read location, and asks for fine and coarse location together when it
 * may not. Only the fine-location permission is checked. A grant of coarse location alone
 * therefore counts as missing and triggers the request again.
 */
package com.oracle.maps.locationservices;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

public class Permissions {
    private static final String[] LOCATION_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static final int REQUEST_LOCATION_PERMISSIONS = 0;

    public static boolean hasLocationPermission(Context context) {
        int result = ContextCompat.checkSelfPermission(context, LOCATION_PERMISSIONS[0]);
        boolean hasPermissions = result == PackageManager.PERMISSION_GRANTED;
        return hasPermissions;
    }

    public static void requestLocationPermissions(Activity activity) {
        if (!hasLocationPermission(activity)) {
            // Request code 0 is what the activity's permission result callback receives for this
            // request.
            activity.requestPermissions(Permissions.LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSIONS);
        }

    }
}
