/*
 * Exposes callbacks that JavaScript in the tracking page calls to push results back into the app:
 * a captured map image, alert text, start and end addresses and the total distance. Values land on
 * the shared Expense record and in the distance TextView, and the captured image goes to the
 * ReceiptImage sink. Methods marked @JavascriptInterface are invoked on a WebView background
 * thread, so view changes are posted with runOnUiThread.
 */
package tracker.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.attrs.Logger;
import app.attrs.ThemeManager;

import app.model.Expense;
import app.model.ReceiptImage;

import app.capture.WebViewBitmaps;

import app.ui.ToolbarHelper;

import app.utils.PickerUtils;

public class TrackerWebAppInterface {
    private final TextView distanceView;
    private final Activity activity;
    private final Expense tracker;
    private final WebView webView;
    private final ReceiptImage bitmapSink;

    /**
     * @param tracker     The Mileage Logger Controller
     * @param distanceView  TextView for total distance
     * @param webView The WebView for tracking
     */
    public TrackerWebAppInterface(Activity activity, Expense tracker, TextView distanceView, WebView webView,
                                  ReceiptImage bitmapSink) {
        this.activity = activity;
        this.tracker = tracker;
        this.distanceView = distanceView;
        this.webView = webView;
        this.bitmapSink = bitmapSink;
    }

    @JavascriptInterface
    public void base64MapToBitmap(String canvasObject, String webRoadObject) {
        // Combines a capture of the WebView with the two canvas strings from the page and hands
        // the result to the sink first. The confirm button is therefore enabled only after an
        // image has been set.
        Bitmap resultBitmap = WebViewBitmaps.overlayWebViewCapture(webView, canvasObject, webRoadObject);
        bitmapSink.setImage(resultBitmap);

        Button okButton = ToolbarHelper.getToolbarComponents(activity).getRightActionText();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                okButton.setTextColor(ThemeManager.colorTabIndicator);
                okButton.setEnabled(true);
            }
        });

        Logger.logMessage("TrackerWebAppInterface","base64MapToBitmap", String.format("Button color: %s",
                        okButton.getCurrentTextColor()));
        Logger.logMessage("TrackerWebAppInterface","base64MapToBitmap", String.format("Is button enabled: %s",
                        okButton.isEnabled()));
    }

    /**
     * Allows users to create alerts from JavaScript.
     *
     * @param alert The alert message that was created
     */
    @JavascriptInterface
    public void createAlert(String alert) {
        if (PickerUtils.isBlank(alert)) return;

        // Treats the text as a possible string resource name in this package. getIdentifier
        // returns 0 when none matches, and in that case the raw text is shown.
        int stringId = activity.getResources().getIdentifier(alert, "string", activity.getPackageName());

        if (stringId != 0) {
            alert = activity.getString(stringId);
        }
        Toast.makeText(activity, alert, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void setEndAddress(String endAddr) {
        createAlert(endAddr);
        // The end address is stored in the expense's category field, and setStartAddress stores
        // the start address in its description.
        tracker.setCategory(endAddr);
        Logger.logMessage("TrackerWebAppInterface","setEndAddress", "End: " + tracker.getCategory());
    }

    @JavascriptInterface
    public void setStartAddress(String startAddr) {
        createAlert(startAddr);
        tracker.setDescription(startAddr);
        Logger.logMessage("TrackerWebAppInterface","setStartAddress", "Start: " + tracker.getDescription());
    }


    /**
     * Allows users to set total distance traveled from JavaScript.
     *
     * @param totalDistance Total Distance
     */
    @JavascriptInterface
    public void setTotalDistance(final String totalDistance) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The expense amount and the label are both updated inside the posted runnable,
                // which keeps them in step on the UI thread.
                tracker.setAmount(totalDistance);
                distanceView.setText(totalDistance);
            }
        });
        Logger.logMessage("TrackerWebAppInterface","setTotalDistance",  "Total Distance: " + totalDistance);
    }
}
