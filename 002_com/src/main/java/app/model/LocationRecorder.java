/*
 * Collects locations into a flat JSON-style array of longitude, latitude pairs. The first append
 * opens the bracket, and buildJson closes it: points (1.0,2.0) and (3.0,4.0) give
 * "[1.0,2.0,3.0,4.0]". With no points, buildJson returns only "]".
 */
package app.model;

import android.location.Location;

public class LocationRecorder {
    private final StringBuilder coordinates;

    public LocationRecorder() {
        coordinates = new StringBuilder();
    }

    public void appendLocation(Location location) {
        double lon = location.getLongitude();
        double lat = location.getLatitude();
        if (coordinates.length() == 0) {
            coordinates.append("[");
        } else {
            coordinates.append(",");
        }
        coordinates.append(lon).append(",").append(lat);
    }

    public String formatLocation(Location location) {
        double lon = location.getLongitude();
        double lat = location.getLatitude();

        // Does not touch the recorded coordinates, and puts longitude before latitude, as
        // appendLocation does.
        return String.format("[%s,%s]", lon, lat);
    }

    public String buildJson() {
        return coordinates.toString() + "]";
    }
}
