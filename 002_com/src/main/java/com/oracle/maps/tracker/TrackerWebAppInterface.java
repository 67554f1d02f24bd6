/*
 * Serves as the bridge that page JavaScript in the tracker WebView calls into, pushing route
 * results back into native state and views. Distance and start and end addresses are written into
 * the shared Direction object, and a rendered map arrives as base64 text that is decoded into the
 * shared Map holder. Bridge calls arrive off the UI thread, so each view change is posted through
 * runOnUiThread. Receiving the map re-enables the toolbar's right action, which the stop step
 * leaves disabled, so the create step can only run once an image exists.
 */
package com.oracle.maps.tracker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.oracle.Expenses.Logger;
import com.oracle.Expenses.ThemeResources;
import com.oracle.Expenses.toolbarhandler.FragmentToolbar;
import com.oracle.Expenses.toolbarhandler.data.ToolbarComponents;
import com.oracle.maps.tracker.data.Direction;
import com.oracle.maps.tracker.data.Map;
import com.oracle.maps.tracker.mapimage.Base64MapParser;
import com.oracle.textutils.TextFormatHelper;

public class TrackerWebAppInterface {
    private static final String className = "TrackerWebAppInterface";
    /**
     * Receives the decoded map bitmap; the Map type is the same one MenuOperations.create saves as
     * a JPEG.
     */
    private Map mapImage;
    private WebView mapView;
    private final Activity activity;
    /**
     * Collects distance and addresses from JavaScript; these are the fields MenuOperations.create
     * reads from a Direction to build the mileage expense.
     */
    private Direction direction;
    private final TextView distance;

    public TrackerWebAppInterface(Activity activity, Direction direction, TextView distance, WebView mapView, Map mapImage) {
        this.activity = activity;
        this.direction = direction;
        this.distance = distance;
        this.mapView = mapView;
        this.mapImage = mapImage;
    }

    // called from JS

    @JavascriptInterface
    public void setTotalDistance(String distance) {
        // The model and the TextView are updated together on the UI thread, so the log lines below
        // can run before the label changes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                direction.setDistance(distance);
                TrackerWebAppInterface.this.distance.setText(distance);
            }
        });

        Log.i(className, "Total Distance: " + distance);
        Logger.logAStatement(className, "setTotalDistance", "Total Distance: " + distance);
    }

    @JavascriptInterface
    public void setStartAddress(String address) {
        createAlert(address);
        direction.setStartAddress(address);
        Logger.logAStatement(className, "setStartAddress", "Start: " + direction.getStartAddress());
    }

    @JavascriptInterface
    public void setEndAddress(String address) {
        createAlert(address);
        direction.setEndAddress(address);
        Logger.logAStatement(className, "setEndAddress", "End: " + direction.getEndAddress());
    }
    @JavascriptInterface
    public void createAlert(String alertMessage) {
        if (!TextFormatHelper.isBlank(alertMessage)) {
            // Treats the message as a string resource name first: a nonzero id means a matching
            // resource exists and its localized text is shown, otherwise the raw text is shown as
            // is.
            int resIdMessage= activity.getResources().getIdentifier(alertMessage, "string", activity.getPackageName());
            String mActualMessage=(resIdMessage!=0?activity.getString(resIdMessage):alertMessage);
            Toast.makeText(activity, mActualMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void base64MapToBitmap(String base64Image, String mapFeatures) {
        Bitmap bitmap = Base64MapParser.mapDataToBitmap(mapView, base64Image, mapFeatures);
        mapImage.setMapAsBitmap(bitmap);

        ToolbarComponents toolbarComponents = FragmentToolbar.getToolbarComponents(activity);
        final Button rightText = toolbarComponents.getRightActionText();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rightText.setTextColor(ThemeResources.TOOLBAR_RIGHT_TEXT_COLOR);
                rightText.setEnabled(true);
            }
        });

        // These reads run on the bridge thread and may happen before the posted update, so they
        // can log the earlier colour and enabled state.
        Logger.logAStatement(className, "base64MapToBitmap", String.format("Button color: %s", rightText.getCurrentTextColor()));
        Logger.logAStatement(className, "base64MapToBitmap", String.format("Is button enabled: %s", rightText.isEnabled()));
    }
}
