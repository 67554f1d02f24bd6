/*
 * Static helpers that create and execute a task and hand it back to the caller: one resolves a
 * latitude and longitude through LocationGeocodeTask, and the other runs a text query through
 * SearchResultListener.
 */
package com.oracle.expenses;

import android.content.Context;

import search.SearchResultListener;

public class RouteSearchTask {

    public RouteSearchTask() {
    }

    public static LocationGeocodeTask lookupLocation(Context ctx, double latitude, double longitude, LocationGeocodeTask.GeocodeCallback cb) {
        LocationGeocodeTask task = new LocationGeocodeTask(ctx, cb);
        task.execute(latitude, longitude);
        return task;
    }

    public static SearchResultListener startSearchTask(String query, SearchResultListener.SearchResultCallback cb) {
        SearchResultListener task = new SearchResultListener(cb);
        task.execute("15", query);
        return task;
    }
}
