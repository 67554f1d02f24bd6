/*
 * Receives location updates and, for each location in a result, broadcasts a local intent carrying
 * an "EventData" extra. While path recording is on, each location is first added to the shared
 * RecordedPath and the whole path is sent; otherwise only that single location is sent as a
 * string.
 */
package com.oracle.maps.tracker.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.oracle.maps.tracker.data.RecordedPath;

class StoreLocationCallback extends LocationCallback {
    private final RecordedPath path;
    private final Context context;

    /**
     * Off until setPathBeenRecorded(true) is called, so updates are not stored by default.
     */
    private boolean isPathBeenRecorded = false;

    public StoreLocationCallback(Context context, RecordedPath path) {
        this.path = path;
        this.context = context;
    }

    public void setPathBeenRecorded(boolean pathBeenRecorded) {
        this.isPathBeenRecorded = pathBeenRecorded;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // A null result sends nothing.
        if (locationResult == null) {
            return;
        }
        for (Location location : locationResult.getLocations()) {
            Intent intent = new Intent("expenses_field_factory_adapter_events");
            if(isPathBeenRecorded) {
                path.addLocation(location);
                intent.putExtra("EventData", this.path.getPathAsString());
            } else {
                intent.putExtra("EventData", this.path.getLocationAsString(location));
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
};
