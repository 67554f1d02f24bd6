package com.oracle.maps.route;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oracle.textutils.TextFormatHelper;

/**
 * Methods marked as JavaScript interfaces are called on a WebView thread, not the UI thread, so
 * each view update is posted with runOnUiThread.
 */
public class RouteWebAppInterface {

    private static final String TAG = "RouteWebAppInterface";

    private Activity activity;
    private EditText startAddress;
    private EditText endAddress;
    private TextView distance;

    public RouteWebAppInterface(Activity activity,
                                EditText startAddress,
                                EditText endAddress,
                                TextView distance) {
        this.activity = activity;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.distance = distance;
    }

    /**
     * Set the starting address received from the route website.
     *
     * @param newAddress    The address for the starting address.
     */
    @JavascriptInterface
    public void setStartAddress(final String newAddress) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final EditText startAddress = this.startAddress;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startAddress.setText(newAddress);
            }
        });
    }

    /**
     * Set the ending address received from the route website.
     *
     * @param newAddress    The address for the ending address.
     */
    @JavascriptInterface
    public void setEndAddress(final String newAddress) {
        final EditText endAddress = this.endAddress;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endAddress.setText(newAddress);
            }
        });
    }

    /**
     * Set the distance between the starting address and the ending address received from the route website.
     *
     * @param distance  The distance for the route.
     */
    @JavascriptInterface
    public void setTotalDistance(final String distance) {
        final TextView totalDistance = this.distance;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalDistance.setText(distance);
            }
        });
        // Logged at once, before the posted text update has run.
        Log.i(TAG, "Total Distance: " + distance );
    }

    /**
     * Alert the user with the text, or with the string resource of that name if one exists.
     *
     * @param text  The text to use for the alert.
     */
    @JavascriptInterface
    public void createAlert(String text) {
        // Blank text shows no toast at all.
        if (!TextFormatHelper.isBlank(text)) {
            // The text is tried as a string resource name; getIdentifier returns 0 when no
            // resource has that name, and then the raw text is shown.
            int stringId = this.activity.getResources().getIdentifier(text, "string", this.activity.getPackageName());
            String s;
            if (stringId != 0) {
                s = this.activity.getString(stringId);
            } else {
                s = text;
            }
            Toast.makeText(this.activity, s, Toast.LENGTH_SHORT).show();
        }
    }
}
