/*
 * Holds the static handlers behind the tracker screen's toolbar actions, which together take a
 * recording through start, stop and create. Start runs the chronometer, starts the location
 * service, tells the map page to begin plotting and relabels the right action Stop. Stop halts
 * both, unbinds the location service, ends tracking in the page and calls mapToXMLObject, then
 * turns the toolbar into a disabled Create plus a Cancel. Create writes the stored map bitmap to a
 * JPEG and opens a new mileage expense with it; back and cancel both return to the springboard and
 * finish the current screen.
 */
package com.oracle.maps.tracker.helpers;

import android.app.Activity;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.oracle.Expenses.Logger;
import com.oracle.Expenses.R;
import com.oracle.Expenses.ThemeResources;
import com.oracle.Expenses.Utils;
import com.oracle.Expenses.toolbarhandler.data.ToolbarComponents;
import com.oracle.maps.chronometerhandling.ChronometerHandler;
import com.oracle.maps.locationservices.ServiceToggle;
import com.oracle.maps.tracker.TrackerWebViewMethods;
import com.oracle.maps.tracker.customui.CancelButtonListener;
import com.oracle.maps.tracker.data.Direction;
import com.oracle.maps.tracker.data.Map;
import com.oracle.maps.tracker.mapimage.MapFileUtils;

import java.util.Date;

public class MenuOperations {
    private static final String TAG = "MenuOperations";

    public static void back(Activity activity) {
        TrackerActivityHelper.startSpringBoardActivity(activity, true);
    }

    public static void cancel(Activity activity) {
        TrackerActivityHelper.startSpringBoardActivity(activity, true);
    }

    public static void start(Activity activity, ChronometerHandler chronometer, TrackerWebViewMethods trackerWebViewMethods,
                             String distanceUnit, ToolbarComponents toolbarComponents) {
        chronometer.startChronometer();
        ServiceToggle.startService(activity);

        trackerWebViewMethods.initPlotLocationHistory(distanceUnit);
        // Only the label changes here; the button's listener and enabled state are left as they
        // were.
        setButtonText(toolbarComponents.getRightActionText(), activity.getString(R.string.toolbar_action_label_stop));
    }

    public static void stop(Activity activity, ServiceConnection locationService, ChronometerHandler chronometer,
                            TrackerWebViewMethods trackerWebViewMethods, ToolbarComponents toolbarComponents) {
        chronometer.stopChronometer();
        // unbindService throws IllegalArgumentException if this connection is not currently bound,
        // so stop must follow a successful bind.
        activity.unbindService(locationService);
        ServiceToggle.stopService(activity);

        trackerWebViewMethods.stopTracking();
        trackerWebViewMethods.mapToXMLObject();

        updateToolbarAtStopAction(activity, toolbarComponents);
    }

    public static void create(Activity activity, Direction directionDetails, Map mapImage) {
        String startAddress = directionDetails.getStartAddress();
        String endAddress = directionDetails.getEndAddress();
        String distanceValue = directionDetails.getDistance();

        Date date = new Date();
        // A millisecond timestamp in the file name keeps repeated creates from overwriting an
        // earlier image.
        String dateString = Utils.getStringFromDate(date, "yyyy-MM-dd_HH-mm-ss-SSS");

        String imageName = String.format("%s/Fusion_Expenses_Recorded_Path_JPEG_%s_.jpeg", activity.getFilesDir(), dateString);
        // The image must be written before createMileageExpense, which finishes this activity and
        // passes the path on as the attachment.
        MapFileUtils.saveMapAsJPEG(mapImage, imageName);

        TrackerActivityHelper.createMileageExpense(activity, startAddress, endAddress, distanceValue, imageName);
    }

    private static void updateToolbarAtStopAction(Activity activity, ToolbarComponents toolbarComponents) {
        Button rightActionText = toolbarComponents.getRightActionText();
        setButtonText(rightActionText, activity.getString(R.string.toolbar_action_label_create));
        // Create stays disabled and grey until TrackerWebAppInterface.base64MapToBitmap re-enables
        // it when the map image arrives.
        rightActionText.setTextColor(ThemeResources.TOOLBAR_TEXT_DISABLED_COLOR);
        rightActionText.setEnabled(false);

        // The left image action is hidden and disabled so that the Cancel text button takes its
        // place.
        ImageButton leftActionImage = toolbarComponents.getLeftActionImage();
        leftActionImage.setEnabled(false);
        leftActionImage.setVisibility(View.INVISIBLE);

        Button leftActionText = toolbarComponents.getLeftActionText();
        leftActionText.setVisibility(View.VISIBLE);
        leftActionText.setEnabled(true);
        leftActionText.setTextColor(ThemeResources.TOOLBAR_LEFT_TEXT_COLOR);
        leftActionText.setOnClickListener(new CancelButtonListener(activity));
        setButtonText(toolbarComponents.getLeftActionText(), activity.getString(R.string.toolbar_action_label_cancel));
    }

    /**
     * A null button is logged and skipped instead of throwing.
     */
    private static void setButtonText(Button button, String buttonText) {
        if (button != null) {
            button.setText(buttonText);
        } else {
            Logger.logAStatement(TAG, "broadcastMessageReceived", "Button is null");
        }
    }
}
