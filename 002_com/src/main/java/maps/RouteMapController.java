/*
 * Drives the route map shown in a WebView by evaluating JavaScript functions on the page, using
 * the start and end addresses typed in two search views and the chosen distance unit. Each public
 * entry resets or loads the map and then calls updateRoute, which picks directions, a single pin
 * or the device's last known location depending on which addresses are filled in. Location comes
 * from the fused location client, whose result arrives asynchronously. The distance text is reset
 * locally, and the page reports distance back through a separate bridge object.
 */
package maps;

import android.app.Activity;
import android.location.Location;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import app.script.MapUrlResolver;
import app.utils.SearchViewUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import com.oracle.Expenses.R;

import java.util.HashMap;

public class RouteMapController {

    private final Activity activity;
    private final SearchView startView;
    private final SearchView endView;
    private final TextView distanceView;
    /**
     * Display label such as "Miles"; it is looked up in unitLabels when directions are requested.
     */
    private final String unit;
    private final FusedLocationProviderClient locationProvider;

    /**
     * Maps display unit labels to the codes the page expects; keys are case-sensitive, so "miles"
     * finds no entry.
     */
    private final HashMap<String, String> unitLabels = new HashMap<String, String>() {
        {
            put("Miles", "MILE");
            put("Km", "KM");
            put("Meters", "METER");
        }
    };



    public RouteMapController(Activity activity, SearchView start, SearchView end, TextView distance, String unit) {
        this.activity = activity;
        this.startView = start;
        this.endView = end;
        this.distanceView = distance;
        this.unit = unit;
        locationProvider = LocationServices.getFusedLocationProviderClient(activity);
    }

    private void centerMap(WebView webView, Location location) {
        String latitude = Double.toString(location.getLatitude());

         // Longitude is formatted before latitude, and the end address is passed as the third,
         // quoted argument.
         webView.evaluateJavascript(String.format("javascript: centerMap(%s, %s, \"%s\");",
                Double.toString(location.getLongitude()), latitude,
                SearchViewUtils.getQueryText(endView, " RouteMethods")), null);
    }

    private void resetDistance(){
        // Clears the shown distance before a route is recalculated.
        distanceView.setText("0.00");
    }

    /**
     * Requests a route between both typed addresses, giving the mapped unit code; each address is
     * inserted between double quotes.
     */
    private void showDirections(WebView webView){
        webView.evaluateJavascript(
                String.format("javascript: getDirections(\"%s\",\"%s\", \"%s\");",
                        SearchViewUtils.getQueryText(startView, " RouteMethods"),
                        SearchViewUtils.getQueryText(endView, " RouteMethods"),
                        unitLabels.get(unit)),
                null);
    }
    /**
     * Priority: both addresses draw directions, only a start sets the start pin, only an end sets
     * the end pin, and neither centres on the device. Example: start "A", end "" shows just the
     * start pin.
     */
    private void updateRoute(WebView webView) {
        String start = SearchViewUtils.getQueryText(startView, " RouteMethods");
        String end = SearchViewUtils.getQueryText(endView, " RouteMethods");

        if (!start.isEmpty() && !end.isEmpty()) {
            showDirections(webView);
        } else if (!start.isEmpty()) {
            showStartPin(webView, start);
        } else if (!end.isEmpty()) {
            showEndPin(webView, end);
        } else {
            showCurrentLocation(webView);
        }
    }

    private void showEndPin(WebView webView, String address){
        webView.evaluateJavascript(
               String.format("javascript: setEndPin(\"%s\");", address),
               null);
    }

    private void showCurrentLocation(WebView webView){

        // Passing the activity scopes the listener to its lifecycle; the lookup is asynchronous,
        // so this method returns before the map is centred.
        locationProvider.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location> () {
            @Override
            public void onSuccess(Location lastLoc) {
                // getLastLocation can succeed with null when no fix is cached, so a toast is shown
                // instead of centring.
                if(lastLoc != null) {
                    RouteMapController.this.centerMap(webView, lastLoc);
                } else {
                    Toast.makeText(RouteMapController.this.activity, RouteMapController.this.activity.getString(R.string.alert_label_could_not_retrieve_location), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void showStartPin(WebView webView ,String address){
        webView.evaluateJavascript(
                String.format("javascript: setStartPin(\"%s\");", address),
                null);
    }



    /**
     * Loads the map page script with the base URL, quoted as a string.
     */
    private void showMap(WebView webView, String url){
        webView.evaluateJavascript(
                String.format("javascript: showMap(\"%s\");", url),
                null);
    }

    /**
     * The showMap script is issued before any pin or directions script, so the page has its base
     * URL before the route is drawn.
     */
    public void loadRoute(WebView webView, String appId) {

        showMap(webView, MapUrlResolver.getMapBaseUrl(appId));

        updateRoute(webView);
    }


    /**
     * Clears the distance and redraws from the current address text without reloading the map.
     */
    public void reload(WebView webView){
        resetDistance();
        updateRoute(webView);
    }

    /**
     * Same steps as reload: reset the distance, then redraw the route from the current search
     * text.
     */
    public void refreshRoute(WebView webView) {
        resetDistance();
        updateRoute(webView);
    }

    public void setMarkerDraggable(WebView webView, boolean draggable){
        // The boolean is formatted as the bare literal true or false, which the script reads
        // directly.
        webView.evaluateJavascript(
                String.format("javascript: setStartMarkerDraggable(%s);", draggable),
                null);
    }



}
