/*
 * Delivers high-accuracy fused location updates to the callback given at construction, which a
 * caller can turn on and off. The constructor gets the provider client, start registers a freshly
 * built request, and stop removes updates by the same callback object. Stop only cancels what
 * start began while that callback is unchanged.
 */
package com.oracle.maps.locationservices;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationClient {
    private Context context;
    private LocationCallback callback;
    private FusedLocationProviderClient fusedLocationClient;

    public LocationClient(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
        this.createFusionClient();
    }

    private void createFusionClient() {
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        // Updates target every 3.5 seconds but may come as often as every 3 seconds. They arrive
        // only after a move of at least 0.4 meters.
        locationRequest.setInterval(3500);
        locationRequest.setFastestInterval(3000);
        locationRequest.setSmallestDisplacement(0.4f); // .4 meters
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    public void start() {
        // Passing the main looper makes the callback run on the UI thread.
        this.fusedLocationClient.requestLocationUpdates(this.createLocationRequest(), this.callback, Looper.getMainLooper());
    }

    public void stop() {
        this.fusedLocationClient.removeLocationUpdates(this.callback);
    }
}
