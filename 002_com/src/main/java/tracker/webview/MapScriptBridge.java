/*
 * Drives a map page inside a WebView by running JavaScript functions built from templates: it
 * shows a map, switches tracking on or off with a unit name, exports the map, stops tracking and
 * sends locations. Every call passes a null callback, so any result from the page is ignored.
 */
package tracker.webview;

import android.location.Location;
import android.webkit.WebView;

import app.script.JavaScriptUtils;

import java.util.HashMap;

public class MapScriptBridge {
    private WebView webView;
    /**
     * Maps the app's unit labels to the unit words the page expects; an unknown label yields null
     * as the second template argument.
     */
    private HashMap<String, String> mileUnitNames = new HashMap<String, String>() {{
        put("Miles", "mile");
        put("Km", "kilometer");
        put("Meters", "meter");
    }};

    public MapScriptBridge(WebView webView) {
        this.webView = webView;
    }

    public void showMap(WebView webView, String mapUrl) {
        webView.evaluateJavascript(JavaScriptUtils.formatMethodString(
                "javascript: showMap(\"{0}\");",
                mapUrl)
                , null);
    }

    public void setTrackingStarted(String mileUnit) {
        String allowed = "true";
        webView.evaluateJavascript(JavaScriptUtils.formatMethodString(
                "javascript: setTrackingStarted({0}, \"{1}\", true);",
                allowed, mileUnitNames.get(mileUnit))
                , null);
    }

    public void showDefaultMap(WebView webView, String mapText) {
        showMap(webView, "https://maps.oracle.com/");
    }

    public void mapToXml() {
        webView.evaluateJavascript("javascript: mapToXMLObject();", null);
    }

    /**
     * Calls the same page function as setTrackingStarted and differs only in the final false
     * argument.
     */
    public void setTrackingStopped(String mileUnit) {
        String allowed = "true";
        webView.evaluateJavascript(JavaScriptUtils.formatMethodString(
                "javascript: setTrackingStarted({0}, \"{1}\", false);",
                allowed, mileUnitNames.get(mileUnit))
                , null);
    }

    public void stopTracking() {
        webView.evaluateJavascript("javascript: stopTracking();", null);
    }

    /**
     * Propagates a location to the WebView.
     *
     * @param location The current location
     */
    public void trackLocation(Location location) {
        // The page receives [longitude, latitude], so a location at latitude 51.5, longitude -0.12
        // becomes trackLocation([-0.12,51.5]).
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();

        webView.evaluateJavascript(JavaScriptUtils.formatMethodString(
                "javascript: trackLocation([{0},{1}]);",
                longitude.toString(), latitude.toString())
                , null);
    }

    /**
     * rawLocations is inserted as is, so it must already be a JavaScript expression that the
     * page's trackLocation accepts.
     */
    public void trackLocationRaw(String rawLocations) {
        webView.evaluateJavascript(JavaScriptUtils.formatMethodString(
                "javascript: trackLocation({0});",
                rawLocations)
                , null);
    }
}
