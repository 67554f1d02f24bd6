package com.oracle.maps.route;

import android.app.Activity;
import android.location.Location;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.oracle.Expenses.R;
import com.oracle.maps.helpers.ServerDesignator;
import com.oracle.maps.locationservices.Permissions;
import com.oracle.textutils.EditTextHelper;

import java.util.HashMap;

/**
 * Sends map actions to the route page's JavaScript, building each call as a formatted string.
 */
public class RouteWebViewMethods {

    private static final String TAG = " RouteMethods";

    private Activity activity;
    private FusedLocationProviderClient fusedLocation;
    private String distanceUnit;
    private EditText startAddress;
    private EditText endAddress;
    private TextView totalDistance;

    public RouteWebViewMethods(Activity activity,
                               EditText startAddress,
                               EditText endAddress,
                               TextView totalDistance,
                               String distanceUnit) {
        this.activity = activity;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.totalDistance = totalDistance;
        this.distanceUnit = distanceUnit;
        this.fusedLocation = LocationServices.getFusedLocationProviderClient(activity);
    }

    /**
     * Initialize the map's state.
     *
     * @param route     The WebView containing the route.
     * @param baseUrl   The value used to look up the base URL of the map.
     */
    public void initializeMap(WebView route, String baseUrl) {
        // showMap is sent first so the following pin, route or centring call is issued after the
        // map is set up.
        this.showMap(route, ServerDesignator.getBaseUrl(baseUrl));
        this.processAddress(route);
    }

    /**
     * Handle the action for the start address.
     *
     * @param route The WebView showing the map.
     */
    public void processStartAddress(WebView route) {
        // Resets the shown distance first so a stale value is not left while the page works out a
        // new one.
        this.clearTotalDistance();
        this.processAddress(route);
    }

    /**
     * Handle the action for the end address.
     *
     * @param route The WebView showing the map.
     */
    public void processEndAddress(WebView route) {
        this.clearTotalDistance();
        this.processAddress(route);
    }

    /**
     * Process addresses based on if only the start address has text, only the end address has text,
     * or both of the addresses have text.  If both addresses have text, then create a route on the
     * map.  If only the start address has text, then put a pin on the start address.  If only
     * the end address has text, then put a pin on the end address.  Otherwise, center the
     * map based on the current location.
     *
     * @param route The WebView showing the map.
     */
    private void processAddress(WebView route) {
        String start = EditTextHelper.getString(this.startAddress, TAG);
        String end = EditTextHelper.getString(this.endAddress, TAG);
        // Both fields filled draws a route, one filled pins that address, and neither filled
        // centres on the last known location.
        if (!start.isEmpty() && !end.isEmpty()) {
            this.createRoute(route);
        } else if (!start.isEmpty()) {
            this.setStartPin(route, start);
        } else if (!end.isEmpty()) {
            this.setEndPin(route, end);
        } else {
            this.setMapCenter(route);
        }
    }

    /**
     * Set draggable capabilities on the start marker.
     *
     * @param route         The WebView showing the map.
     * @param isDraggable   Whether the start marker should be draggable.
     */
    public void setStartMarkerDraggable(WebView route, boolean isDraggable) {
        // A boolean formats as true or false, a valid JavaScript literal.
        route.evaluateJavascript(String.format("javascript: setStartMarkerDraggable(%s);", isDraggable), null);
    }

    /**
     * Call the JavaScript on the web page to initialize the start address based on the last known location.
     *
     * @param route     The WebView showing the map.
     */
    private void setStartLocation(final WebView route) {
        // Without the location permission nothing happens, not even a toast.
        if (Permissions.hasLocationPermission(this.activity)) {
            LocationServices.getFusedLocationProviderClient(this.activity).getLastLocation()
                    .addOnSuccessListener(this.activity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // getLastLocation succeeds with null when no recent fix exists, so
                            // that case shows a toast instead.
                            if (location != null) {
                                initStartAddress(route, location);
                            } else {
                                Toast.makeText(
                                        RouteWebViewMethods.this.activity,
                                        RouteWebViewMethods.this.activity.getString(R.string.alert_label_could_not_retrieve_location),
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
        }
    }
    /**
     * Get the last known location and set the start location and plot to end address.
     *
     */
    private void setStartLocationAndPlot(final WebView route) {
        // The end address is read now, so edits made while the location is pending are not
        // plotted.
        final String endAddress = EditTextHelper.getString(this.endAddress);
        this.fusedLocation.getLastLocation()
                .addOnSuccessListener(this.activity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            initStartAddressAndPlot(route, location, endAddress);
                        } else {
                            Toast.makeText(
                                    RouteWebViewMethods.this.activity,
                                    RouteWebViewMethods.this.activity.getString(R.string.alert_label_could_not_retrieve_location),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }
    /**
     * Get the last known location and set the map center to that.
     *
     */
    private void setMapCenter(final WebView route) {
        this.fusedLocation.getLastLocation()
                .addOnSuccessListener(this.activity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            centerMap(route, location);
                        } else {
                            Toast.makeText(
                                    RouteWebViewMethods.this.activity,
                                    RouteWebViewMethods.this.activity.getString(R.string.alert_label_could_not_retrieve_location),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                });
    }

    /**
     * Call the JavaScript on the web page to show the map based on the specified base URL.
     *
     * @param route     The WebView showing the map.
     * @param baseUrl   The base URL for the map.
     */
    private void showMap(WebView route, String baseUrl) {
        route.evaluateJavascript(
                String.format("javascript: showMap(\"%s\");", baseUrl), null);
    }

    /**
     * Call the JavaScript on the web page to initialize the start address based on the current location.
     *
     * @param route     The WebView showing the map.
     * @param location  The current location.
     */
    private void initStartAddress(WebView route, Location location) {
        // Longitude is passed before latitude; Double.toString gives plain numbers such as
        // -122.4194.
        route.evaluateJavascript(
                String.format("javascript: initStartAddress(%s,%s);",
                        Double.toString(location.getLongitude()),
                        Double.toString(location.getLatitude())),
                null);
    }

    /**
     * Call the JavaScript on the web page to initialize the start address based on the current location and plot to end address.
     *
     * @param route     The WebView showing the map.
     * @param location  The current location.
     * @param endAddress The end address text.
     */
    private void initStartAddressAndPlot(WebView route, Location location, String endAddress) {
        route.evaluateJavascript(
                String.format("javascript: initStartAddressAndPlot(%s, %s, \"%s\");",
                        Double.toString(location.getLongitude()),
                        Double.toString(location.getLatitude()),
                        escapeForJavaScript(endAddress)
                ),
                null);
    }

    /**
     * Call the JavaScript on the web page to center the map based on the current location.
     *
     * @param route The WebView showing the map.
     * @param location  The current location.
     */
    private void centerMap(WebView route, Location location) {
        route.evaluateJavascript(
                String.format("javascript: centerMap(%s, %s, \"%s\");",
                        Double.toString(location.getLongitude()),
                        Double.toString(location.getLatitude()),
                        escapeForJavaScript(EditTextHelper.getString(this.endAddress, TAG))
                ),
                null);
    }

    /**
     * Call the JavaScript on the web page to place a pin based on the specified start address.
     *
     * @param route The WebView showing the map.
     * @param start The start address.
     */
    private void setStartPin(WebView route, String start) {
        route.evaluateJavascript(
                String.format("javascript: setStartPin(\"%s\");", escapeForJavaScript(start)), null);
    }

    /**
     * Call the JavaScript on the web page to place a pin based on the specified end address.
     *
     * @param route The WebView showing the map.
     * @param end   The end address.
     */
    private void setEndPin(WebView route, String end) {
        route.evaluateJavascript(
                String.format("javascript: setEndPin(\"%s\");", escapeForJavaScript(end)), null);
    }

    /**
     * Call the JavaScript on the web page to create a route based on the specified start and end addresses.
     *
     * @param route The WebView showing the map.
     */
    private void createRoute(WebView route) {
        // distanceUnit must be Miles, Km or Meters; any other value looks up null and is sent as
        // the text null.
        route.evaluateJavascript(
                String.format("javascript: getDirections(\"%s\",\"%s\", \"%s\");",
                        escapeForJavaScript(EditTextHelper.getString(this.startAddress, TAG)),
                        escapeForJavaScript(EditTextHelper.getString(this.endAddress, TAG)),
                        this.unitKeyByDistanceUnit.get(this.distanceUnit))
                , null);
    }

    /**
     * Escape text so it can be placed inside a double-quoted JavaScript string literal.
     */
    private static String escapeForJavaScript(String text) {
        // Null passes through unchanged.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added after are not escaped again; a"b
        // becomes a\"b.
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Clear/Reset the total distance.
     */
    private void clearTotalDistance() {
        this.totalDistance.setText("0.00");
    }

    /**
     * Maps the displayed unit to the key the page's getDirections expects; it is filled when the
     * instance is created, before the constructor body runs.
     */
    private HashMap<String, String> unitKeyByDistanceUnit = new HashMap<String, String>() {{
        put("Miles", "MILE");
        put("Km", "KM");
        put("Meters", "METER");
    }};
}
