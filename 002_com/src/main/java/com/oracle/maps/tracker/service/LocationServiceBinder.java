/*
 * Hands the bound LocationService back to clients that bind to it, through getService on this
 * binder.
 */
package com.oracle.maps.tracker.service;

import android.os.Binder;

public class LocationServiceBinder extends Binder {
    LocationService locationService;

    public LocationServiceBinder(LocationService nLocationService) {
        locationService = nLocationService;
    }

    public LocationService getService() {
        return this.locationService;
    }
}
