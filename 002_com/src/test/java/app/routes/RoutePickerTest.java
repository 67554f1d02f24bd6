/*
 * Walks a user through adding a mileage line on the demo springboard, picking its route in
 * WebViewRouteActivity and saving it. Every screen is driven through Robolectric and the
 * testsupport.UserSteps helpers. LocalServer answers the map requests through the expenses.map.url
 * system property, and AsyncTask work runs inline. The finally block clears the property and stops
 * the server even when an assertion fails. The route screen's suggestion list, its JavaScript
 * bridge and its result intent are checked in turn, and the saved row is read back from the
 * expenses table.
 */
package app.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.SpringboardController;
import testsupport.UserSteps;
import com.oracle.maps.activities.WebViewRouteActivity;
import app.expense.db.DbWorker;

import maps.RouteJsBridge;

import stubs.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.sql.ResultSet;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RoutePickerTest {

    @Test
    public void aMileageLinesRouteIsPickedFromItsDepartureRow() throws Exception {
        LocalServer server = new LocalServer(0);
        // The base URL ends in a slash, and the property is set before any screen opens, so the
        // route screen's lookups reach this server.
        System.setProperty("expenses.map.url", server.url() + "/");
        // Runnable::run executes every AsyncTask on the calling thread, so a lookup's result is
        // ready once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            SpringboardController springboard = UserSteps.demoSpringboard();
            ActivityController<DetailViewController> screen = UserSteps.tile(springboard, springboard.getString(R.string.springboard_label_mileage), DetailViewController.class);
            DetailViewController detail = screen.get();
            UserSteps.tapRow(detail, detail.getString(R.string.field_label_type));
            UserSteps.pick(detail, "Vehicle Mileage");
            UserSteps.type(detail, detail.getString(R.string.field_label_description), "Customer visit");
            UserSteps.tapRow(detail, detail.getString(R.string.field_label_departure_location));
            // Tapping the departure row starts the route screen for a result; the recorded intent
            // both builds that screen and later carries its result back.
            ShadowActivity.IntentForResult request = shadowOf(detail).peekNextStartedActivityForResult();
            assertEquals(WebViewRouteActivity.class.getName(), request.intent.getComponent().getClassName());

            WebViewRouteActivity route = Robolectric.buildActivity(WebViewRouteActivity.class, request.intent).setup().get();
            SearchView start = route.findViewById(R.id.webview_start_address);
            start.requestFocus();
            // With submit false the text counts as typing; after the idle the suggestion list must
            // hold exactly one match for "bost".
            start.setQuery("bost", false);
            idle();
            RecyclerView suggestions = route.findViewById(R.id.rvResult);
            assertEquals(1, suggestions.getAdapter().getItemCount());
            // Clicking the only suggestion writes its full text into the start field.
            suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
            idle();
            assertEquals("Boston, MA, US", start.getQuery().toString());

            // the page's answer
            RouteJsBridge page = (RouteJsBridge) shadowOf((WebView) route.findViewById(R.id.route_webview)).getJavascriptInterface("Android");
            // Calling the bridge registered as "Android" does what the page's script does once a
            // route is drawn: it reports the end address and the total distance.
            page.setEndAddress("Camden");
            page.setTotalDistance("3.20");
            idle();
            UserSteps.done(route);
            idle();
            assertEquals(Activity.RESULT_OK, shadowOf(route).getResultCode());

            // back on the expense screen, the rows show the route, and the line keeps it
            shadowOf(detail).receiveResult(request.intent, shadowOf(route).getResultCode(), shadowOf(route).getResultIntent());
            UserSteps.back(screen);
            assertEquals("Boston, MA, US", UserSteps.row(detail, detail.getString(R.string.field_label_departure_location)).getText().toString());
            assertEquals("Camden", UserSteps.row(detail, detail.getString(R.string.field_label_arrival_location)).getText().toString());
            // Saving writes the line, and the departure and arrival texts shown in the rows must
            // reach their columns unchanged.
            UserSteps.save(screen);
            ResultSet line = DbWorker.execQuery("select departure_location, arrival_location from expenses where description = 'Customer visit'");
            assertTrue(line.next());
            assertEquals("Boston, MA, US", line.getString(1));
            assertEquals("Camden", line.getString(2));
        } finally {
            System.clearProperty("expenses.map.url");
            server.stop();
        }
    }

    private static void idle() {
        // Runs main-looper work that is due within the next 100 ms, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
