/*
 * Drives the tracker map page by building JavaScript call strings and evaluating them in the
 * WebView, ignoring any returned value. The page is loaded through showMap with a server-specific
 * base URL, and is then fed location fixes. MenuOperations calls initPlotLocationHistory on start,
 * and stopTracking followed by mapToXMLObject on stop.
 */
package com.oracle.maps.tracker;

import android.location.Location;
import android.webkit.WebView;

import com.oracle.maps.helpers.JavaScriptUtils;
import com.oracle.maps.helpers.ServerDesignator;

import java.util.HashMap;

public class TrackerWebViewMethods {
    private static final String className = "TrackerWebViewMethods";
    private WebView webView;
    /**
     * Translates the app's distance unit labels into the unit keys the page expects; any other
     * label, including a differently cased one, yields null from get.
     */
    private HashMap<String, String> unitKeyByDistanceUnit = new HashMap<String, String>() {{
        put("Miles", "mile");
        put("Km", "kilometer");
        put("Meters", "meter");
    }};

    public TrackerWebViewMethods(WebView webView) {
        this.webView = webView;
    }

    public void initializeMap(WebView webView, String serverDevelopment) {
        String baseUrl = ServerDesignator.getBaseUrl(serverDevelopment);
        showMap(webView, baseUrl);
    }

    public void trackLocation(Location location) {
        String latitude = Double.toString(location.getLatitude());
        String longitude = Double.toString(location.getLongitude());
        // Coordinates are sent longitude first, e.g. latitude 51.5 and longitude -0.1 become
        // trackLocation([-0.1,51.5]), the same order RecordedPath uses.
        String javascript = JavaScriptUtils.getMethodString("javascript: trackLocation([{0},{1}]);",
                longitude, latitude);

        webView.evaluateJavascript(javascript, null);
    }

    /**
     * Passes the text unchanged into the call, so it must already be a valid JavaScript value such
     * as a [lon,lat] array.
     */
    public void trackLocation(String location) {
        String javascript = JavaScriptUtils.getMethodString("javascript: trackLocation({0});",
                location);

        webView.evaluateJavascript(javascript, null);
    }

    /**
     * Differs from plotLocationHistory only in the final true passed to setTrackingStarted.
     */
    public void initPlotLocationHistory(String distanceUnit) {
        String javascript = JavaScriptUtils.getMethodString(
                "javascript: setTrackingStarted({0}, \"{1}\", true);",
                "true",
                unitKeyByDistanceUnit.get(distanceUnit));

        webView.evaluateJavascript(javascript, null);
    }

    public void plotLocationHistory(String distanceUnit) {
        String javascript = JavaScriptUtils.getMethodString(
                "javascript: setTrackingStarted({0}, \"{1}\", false);",
                "true",
                unitKeyByDistanceUnit.get(distanceUnit));

        webView.evaluateJavascript(javascript, null);
    }

    private void showMap(WebView webView, String baseUrl) {
        String javascript = JavaScriptUtils.getMethodString("javascript: showMap(\"{0}\");", baseUrl);

        webView.evaluateJavascript(javascript, null);
    }

    public void stopTracking() {
        String javascript = "javascript: stopTracking();";

        webView.evaluateJavascript(javascript, null);
    }

    public void mapToXMLObject() {
        String javascript = "javascript: mapToXMLObject();";

        webView.evaluateJavascript(javascript, null);
    }
}
