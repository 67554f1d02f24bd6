/*
 * Accumulates location fixes into one flat text array of alternating longitude and latitude
 * values, e.g. fixes (lon 1.5, lat 2.5) and (3.5, 4.5) give [1.5,2.5,3.5,4.5].
 */
package com.oracle.maps.tracker.data;

import android.location.Location;

public class RecordedPath {
    private final StringBuilder pathBuilder;

    public RecordedPath() {
        pathBuilder = new StringBuilder();
    }

    public void addLocation(Location location) {
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();

        // The opening bracket is written only with the first fix and getPathAsString adds the
        // closing one, so with no fixes it returns just "]".
        if (pathBuilder.length() == 0) {
            pathBuilder.append("[").append(longitude).append(",").append(latitude);
        } else {
            pathBuilder.append(",").append(longitude).append(",").append(latitude);
        }
    }

    public String getLocationAsString(Location location) {
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();

        return String.format("[%s,%s]", longitude, latitude);
    }

    public String getPathAsString() {
        return pathBuilder.toString() + "]";
    }
}
