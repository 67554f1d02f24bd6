/*
 * Handles navigation between the tracker screen and the rest of the app, passing trip data through
 * intent extras. A trip starts from startActivityByExpense, which checks location permission and a
 * last known location before launching the tracker. When recording ends, createMileageExpense
 * sends addresses, distance and the map image path to the detail screen, and updateExpenseByIntent
 * reads those same extra keys back into an expense. startSpringBoardActivity returns to the
 * springboard for back and cancel.
 */
package com.oracle.maps.tracker.helpers;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.oracle.Expenses.DetailViewController;
import com.oracle.Expenses.ExpenseDO;
import com.oracle.Expenses.Logger;
import com.oracle.Expenses.OUOptionsDO;
import com.oracle.Expenses.R;
import com.oracle.Expenses.SpringboardController;
import com.oracle.Expenses.attachmentutils.ExpenseAttachmentUtils;
import com.oracle.Expenses.mileageutils.MileageExpenseUtils;
import com.oracle.maps.activities.WebViewTrackerActivity;
import com.oracle.maps.locationservices.Permissions;

public class TrackerActivityHelper {
    private static final String className = "TrackerActivityHelper";

    public static void startActivityByExpense(final Activity activity, final ExpenseDO currentExpense, final OUOptionsDO ouOptionsDO) {
        //Nothing to do without location permission
        if (!Permissions.hasLocationPermission(activity)) {
            // Returns without any message, unlike the missing-location case below, which shows a
            // toast.
            return;
        }

        //Location permission is granted
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(activity);
        // getLastLocation resolves asynchronously and only a success listener is attached, so a
        // failed task shows nothing; a success with a null location means no recent fix is
        // available and shows the toast instead.
        client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    // The unit label comes from the expense and its OUOptionsDO and is handed to
                    // the tracker screen.
                    String distanceUnitOfMeasure = MileageExpenseUtils.getDistanceUnitOfMeasure(currentExpense, ouOptionsDO);

                    Intent intenttoStart = WebViewTrackerActivity.newIntent(activity, distanceUnitOfMeasure);
                    activity.startActivity(intenttoStart);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.alert_label_location_services_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Missing extras come back as null and are written to the expense unchanged; the keys must
     * stay in step with createMileageExpense.
     */
    public static void updateExpenseByIntent(Intent intent,ExpenseDO mExpense){
        String startAddress=intent.getStringExtra("START_ADDRESS");
        String endAddress=intent.getStringExtra("END_ADDRESS");
        String totalDistance=intent.getStringExtra("TOTAL_DISTANCE");
        Logger.logAStatement("TrackerActivityHelper", "updateExpenseByIntent", "Departure Location: "+startAddress );
        Logger.logAStatement("TrackerActivityHelper", "updateExpenseByIntent", "Arrival Location: "+endAddress);
        Logger.logAStatement("TrackerActivityHelper", "updateExpenseByIntent", "Total Distance "+totalDistance);

        mExpense.setDepartureLocation(startAddress);
        mExpense.setArrivalLocation(endAddress);
        mExpense.setTripDistance(totalDistance);
        ExpenseAttachmentUtils.addAttachmentByIntent(mExpense,intent,"ATTACHMENT_PATH");
    }

    static void createMileageExpense(Activity activity, String startAddress, String endAddress, String distance, String attachmentPath) {
        Intent intent = new Intent(activity, DetailViewController.class);
        intent.putExtra("IntentOriginActivity", 56010);
        //for navigation from mapTracker Activity to Detail view directly
        intent.putExtra("DetailViewForMileage", "Y");
        intent.putExtra("START_ADDRESS",startAddress);
        intent.putExtra("END_ADDRESS",endAddress);
        intent.putExtra("TOTAL_DISTANCE",distance);
        intent.putExtra("ATTACHMENT_PATH",attachmentPath);

        // finish is requested first so the tracker leaves the back stack; startActivity still
        // works from a finishing activity.
        activity.finish();
        activity.startActivity(intent);
    }

    static void startSpringBoardActivity(Activity activity, boolean finishActivity) {
        Intent newIntent = new Intent(activity, SpringboardController.class);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing springboard and delivers
        // this intent to that instance through onNewIntent rather than creating a new one.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        newIntent.putExtra("IntentOriginActivity", 56010);
        newIntent.putExtra("IntentAction","LOGIN_SUCCESS_PERFORM_SYNC_SPRINGBOARDUI");

        // Back and cancel both pass true, so the tracker screen is always finished on those paths.
        if (finishActivity) {
            activity.finish();
        }

        activity.startActivity(newIntent);
    }
}
