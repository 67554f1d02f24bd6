/*
 * Stand-in for Google Play services' fused location API (play-services-location), which never
 * answers under Robolectric and needs Play services on a device. Only the members the app calls,
 * working over the platform LocationManager.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
