package app.routes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;
import com.oracle.expenses.Expense;
import com.oracle.maps.activities.WebViewRouteActivity;
import com.oracle.maps.route.helpers.RouteActivityHelper;

import maps.RouteJsBridge;

import stubs.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RoutePickerTest {

    @Test
    public void pickedAddressesAndDistanceGoBackToTheExpense() throws Exception {
        LocalServer server = new LocalServer(0);
        System.setProperty("expenses.map.url", server.url() + "/");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            Expense expense = new Expense();
            expense.setDistanceUnit("MILES");
            Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
            RouteActivityHelper.startActivityByExpense(detail, expense);
            ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(56005, request.requestCode);

            WebViewRouteActivity route = Robolectric.buildActivity(WebViewRouteActivity.class, request.intent).setup().get();
            SearchView start = route.findViewById(R.id.webview_start_address);
            start.requestFocus();
            start.setQuery("bost", false);
            idle();
            RecyclerView suggestions = route.findViewById(R.id.rvResult);
            assertEquals(1, suggestions.getAdapter().getItemCount());
            suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
            idle();
            assertEquals("Boston, MA, US", start.getQuery().toString());

            // the page's answer
            RouteJsBridge page = (RouteJsBridge) shadowOf((WebView) route.findViewById(R.id.route_webview)).getJavascriptInterface("Android");
            page.setEndAddress("Camden");
            page.setTotalDistance("3.20");
            idle();
            LocalBroadcastManager.getInstance(route).sendBroadcast(new Intent("expenses_field_factory_adapter_events")
                    .putExtra("FragmentIdentifier", 6500).putExtra("FieldIdentifier", 6520));
            idle();

            assertEquals(Activity.RESULT_OK, shadowOf(route).getResultCode());
            RouteActivityHelper.updateExpenseByIntent(shadowOf(route).getResultIntent(), expense);
            assertEquals("Boston, MA, US", expense.getDepartureLocation());
            assertEquals("Camden", expense.getArrivalLocation());
            assertEquals("3.20", expense.getTripDistance());
        } finally {
            System.clearProperty("expenses.map.url");
            server.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
