/*
 * Starts a LocationFinderTask for the given coordinates and returns it, so the caller keeps a
 * handle on the running lookup.
 */
package com.oracle.Expenses;

import android.content.Context;

public class LocationUtils {

    public static LocationFinderTask getLocationDetails(final Context context, final double latitude,
                                                           final double longitude, final LocationFinderTask.OnLocationFetchListener listener) {
        LocationFinderTask locationFinderTask = new LocationFinderTask(context, listener);
        // An AsyncTask can run only once, so each lookup needs a new task.
        locationFinderTask.execute(latitude, longitude);

        return locationFinderTask;
    }
}
