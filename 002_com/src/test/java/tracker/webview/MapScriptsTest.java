/*
 * Drives MapScriptBridge and RouteMapController against a Robolectric WebView and compares the
 * exact JavaScript each call sends, read back from the view's shadow. Each test builds its own
 * activity and WebView, and only the most recent script evaluated on that view is checked after
 * each step.
 */
package tracker.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import maps.RouteMapController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The script calls the app makes into the tracker and route pages. */
@RunWith(RobolectricTestRunner.class)
public class MapScriptsTest {

    @Test
    public void trackerCalls() {
        WebView web = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        MapScriptBridge bridge = new MapScriptBridge(web);
        bridge.setTrackingStarted("Miles");
        // The unit name "Miles" is sent lower-cased and singular as "mile", and the third argument
        // is true after starting.
        assertEquals("javascript: setTrackingStarted(true, \"mile\", true);", shadowOf(web).getLastEvaluatedJavascript());
        bridge.setTrackingStopped("Meters");
        // "Meters" becomes "meter" the same way, and the third argument turns false after
        // stopping.
        assertEquals("javascript: setTrackingStarted(true, \"meter\", false);", shadowOf(web).getLastEvaluatedJavascript());
        bridge.trackLocationRaw("[1.5,2.5,1.6,2.6]");
        // The raw coordinate text is passed through unchanged as the argument of trackLocation.
        assertEquals("javascript: trackLocation([1.5,2.5,1.6,2.6]);", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void routeCallsFollowTheAddressesGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        SearchView start = new SearchView(activity);
        SearchView end = new SearchView(activity);
        TextView distance = new TextView(activity);
        RouteMapController controller = new RouteMapController(activity, start, end, distance, "Km");

        end.setQuery("Camden", false);
        distance.setText("3.20");
        // With only the end query set, reload sends setEndPin for "Camden" and resets the distance
        // text from "3.20" to "0.00".
        controller.reload(web);
        assertEquals("javascript: setEndPin(\"Camden\");", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("0.00", distance.getText().toString());

        start.setQuery("London", false);
        controller.refreshRoute(web);
        // Once both queries are set, the route call sends start, end and the unit "Km" upper-cased
        // to "KM".
        assertEquals("javascript: getDirections(\"London\",\"Camden\", \"KM\");", shadowOf(web).getLastEvaluatedJavascript());
    }
}
