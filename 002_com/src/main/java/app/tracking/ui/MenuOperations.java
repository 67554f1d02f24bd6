/*
 * Static helpers that a trip-tracking screen calls to change recording state and to leave the
 * screen. Starting resumes the chronometer, starts the location service and relabels the toolbar's
 * right action to stop. Disconnecting pauses the chronometer, unbinds and stops the service, and
 * stops tracking and calls mapToXml on the map bridge. It then switches the toolbar to its create
 * state. Saving writes the recorded map as a JPEG in app-private storage and passes its path, with
 * the trip values, to the mileage detail screen.
 */
package app.tracking.ui;

import android.app.Activity;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.Button;

import app.attrs.Logger;
import app.attrs.ThemeManager;
import app.listener.ExpenseFieldClickListener;
import app.model.ReceiptImage;
import app.model.Expense;

import chrono.ChronoDisplay;

import com.oracle.Expenses.R;
import com.oracle.Expenses.toolbarhandler.data.ToolbarComponents;
import com.oracle.expenses.ExpenseUtils;
import com.oracle.maps.locationservices.ServiceToggle;
import com.oracle.maps.tracker.mapimage.MapFileUtils;

import java.util.Date;

import tracker.webview.MapScriptBridge;

public class MenuOperations {

    /**
     * Both springboard methods finish the current activity before opening the springboard.
     */
    public static void returnToSpringboard(Activity activity) {
        TrackerActivityHelper.openSpringboardSync(activity, /*finishActivity=*/true);
    }

    public static void openSpringboard(Activity activity) {
        // Bring the user to the main Springboard screen.
        TrackerActivityHelper.openSpringboardSync(activity, /*finishActivity=*/true);
    }

    // Save the recorded path image and open the mileage detail screen with the trip's addresses and distance.
    public static void saveMileageAndOpenDetail(Activity activity, Expense tripSummary, ReceiptImage receiptImage) {
        // The trip summary's fields are reused: description holds the departure, category the
        // arrival and amount the distance.
        String departureLocation = tripSummary.getDescription();
        String arrivalLocation = tripSummary.getCategory();
        String totalDistance = tripSummary.getAmount();

        // A millisecond timestamp gives saves made in different milliseconds distinct file names
        // under getFilesDir().
        String fileName = ExpenseUtils.formatDate(new Date(), "yyyy-MM-dd_HH-mm-ss-SSS");
        String filePath = String.format("%s/Fusion_Expenses_Recorded_Path_JPEG_%s_.jpeg", activity.getFilesDir(), fileName);
        // The image is written before the detail screen opens, because that screen receives only
        // the path.
        MapFileUtils.saveMapAsJPEG(receiptImage, filePath);

        // Open Detail View For Mileage
        TrackerActivityHelper.openDetailViewForMileage(activity,
                departureLocation, arrivalLocation, totalDistance, filePath);
    }

    /**
     * A null button is logged instead of relabelled, so this label step never throws.
     */
    private static void setButtonLabel(Button button, String label) {
        if (button != null) {
            button.setText(label);
        } else {
            Logger.logMessage("MenuOperations", "broadcastMessageReceived", "Button is null");
        }
    }

    public static void startTracking(Activity activity,
                                    ChronoDisplay chronoDisplay,
                                    MapScriptBridge mapScriptBridge,
                                    String trackingStarted,
                                    ToolbarComponents toolbarHelper) {
        chronoDisplay.resume();
        ServiceToggle.startService(activity);

        mapScriptBridge.setTrackingStarted(trackingStarted);

        Button button = toolbarHelper.getRightActionText();
        setButtonLabel(button, activity.getString(R.string.toolbar_action_label_stop));
    }

    public static void disconnectTracking(Activity activity,
                                          ServiceConnection serviceConnection,
                                          ChronoDisplay chronoDisplay,
                                          MapScriptBridge mapScriptBridge,
                                          ToolbarComponents toolbarHelper) {
        // Reset the tracking state, unbind the service and switch the toolbar to its create state.
        chronoDisplay.pause();
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // this call must follow a matching bind.
        activity.unbindService(serviceConnection);
        ServiceToggle.stopService(activity);

        mapScriptBridge.stopTracking();
        mapScriptBridge.mapToXml();

        showCreateState(activity, toolbarHelper);
    }

    private static void showCreateState(Activity activity, ToolbarComponents toolbarHelper) {
        // Disable the primary button, hide the progress view and activate the cancel button.
        Button button = toolbarHelper.getRightActionText();
        // The later calls use the buttons directly, so the toolbar must supply both action texts
        // and the left image here.
        setButtonLabel(button, activity.getString(R.string.toolbar_action_label_create));
        button.setTextColor(ThemeManager.colorHint);
        button.setEnabled(false);

        View progressBar = toolbarHelper.getLeftActionImage();
        progressBar.setEnabled(false);
        progressBar.setVisibility(View.INVISIBLE);

        button = toolbarHelper.getLeftActionText();
        button.setVisibility(View.VISIBLE);
        button.setEnabled(true);
        button.setTextColor(ThemeManager.colorToolbar);
        // The left action, which is later labelled cancel, is wired to an
        // ExpenseFieldClickListener bound to this activity.
        button.setOnClickListener(new ExpenseFieldClickListener(activity));

        button = toolbarHelper.getLeftActionText();
        setButtonLabel(button, activity.getString(R.string.toolbar_action_label_cancel));
    }
}
