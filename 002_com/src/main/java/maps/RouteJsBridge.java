/*
 * Receives calls from map page JavaScript and mirrors them into native views: toasts for alerts,
 * the start and end address search boxes, and the total-distance text. Methods marked with
 * JavascriptInterface are callable from script and run off the UI thread, so the three setters
 * post their view updates through runOnUiThread. The views passed to the constructor are the only
 * views these methods touch.
 */
package maps;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import app.utils.PickerUtils;

public class RouteJsBridge {

    private final SearchView startAddressView;
    private final SearchView endAddressView;
    private final TextView totalDistanceView;
    private final Activity activity;

    public RouteJsBridge(Activity activity, SearchView start, SearchView end, TextView distanceView) {
        this.activity = activity;
        this.startAddressView = start;
        this.endAddressView = end;
        this.totalDistanceView = distanceView;

    }

    @JavascriptInterface
    public void createAlert(String message) {

        // Blank messages are ignored and produce no toast.
        if(!PickerUtils.isBlank(message)) {
            // The message is first tried as the name of a string resource in the app package;
            // getIdentifier returns 0 when there is no such resource. Example: a message matching
            // no resource name is shown as the raw text itself.
            int idResult = activity.getResources().getIdentifier(message, "string", activity.getPackageName());

            String alertMessage = message;
            if(idResult != 0) {
                alertMessage = activity.getString(idResult);
            }

            Toast.makeText(activity, alertMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void setEndAddress(String address){
        // View changes must happen on the main thread, so the query is posted there; false sets
        // the text without submitting the search.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endAddressView.setQuery(address, false);
            }
        });
    }

    @JavascriptInterface
    public void setStartAddress(String address){

        // Same main-thread hand-off as the end address; false puts the text in the box without
        // triggering a search submit.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startAddressView.setQuery(address, false);
            }
        });
    }

    @JavascriptInterface
    public void setTotalDistance(String distance){
        // Distance arrives from script as preformatted text and is shown unchanged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 totalDistanceView.setText(distance);
            }
        });
    }

}
