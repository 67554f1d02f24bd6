/*
 * Intent helpers that move between the tracker, the mileage detail screen and the springboard. A
 * reverse step reads a tracked trip back into an expense. openDetailViewForMileage and
 * applyTrackedMileage share the extra keys START_ADDRESS, END_ADDRESS, TOTAL_DISTANCE and
 * ATTACHMENT_PATH. openTrackerWithLocation launches the tracker only when a last known location
 * exists.
 */
package app.tracking.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.Toast;

import app.attachments.AttachmentUtils;
import app.attrs.Logger;
import app.mileage.DistanceUnits;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.oracle.Expenses.R;
import com.oracle.expenses.DetailViewController;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseDetails;
import com.oracle.expenses.SpringboardController;
import com.oracle.maps.activities.WebViewTrackerActivity;
import com.oracle.maps.locationservices.Permissions;

public class TrackerActivityHelper {

    static void openDetailViewForMileage(Activity activity, String departureLocation, String arrivalLocation,
                                         String totalDistance, String filePath) {
        // Build the detail-view intent that carries the captured trip details and saved image path.
        Intent intent = new Intent(activity, DetailViewController.class);
        // Both outgoing intents mark their origin with the same IntentOriginActivity value.
        intent.putExtra("IntentOriginActivity", 56010);
        // The extras below are read back by applyTrackedMileage under these same keys, so
        // renaming one side breaks the other.
        intent.putExtra("DetailViewForMileage", "Y");

        intent.putExtra("START_ADDRESS", departureLocation);
        intent.putExtra("END_ADDRESS", arrivalLocation);
        intent.putExtra("TOTAL_DISTANCE", totalDistance);
        intent.putExtra("ATTACHMENT_PATH", filePath);

        // The current activity is finished before the new one starts; startActivity still works
        // because finish only schedules destruction.
        activity.finish();
        activity.startActivity(intent);
    }

    public static void openTrackerWithLocation(Activity activity, Expense expense, ExpenseDetails expenseDetails) {
        // Without location permission this method does nothing and shows no message. With
        // permission, it asks for the last known location asynchronously and handles only the
        // success callback.
        if (Permissions.hasLocationPermission(activity)) {
            LocationServices.getFusedLocationProviderClient(activity).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A null location, as when the device has no cached fix, shows a short toast
                    // instead of opening the tracker.
                    if (location != null) {
                        String distanceUnit = DistanceUnits.resolveUnit(expense, expenseDetails);
                        Intent intent = WebViewTrackerActivity.newIntent(activity, distanceUnit);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.alert_label_location_services_not_available),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    static void openSpringboardSync(Activity activity, boolean isFinish) {
        Intent intent = new Intent(activity, SpringboardController.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing springboard in the task and removes the
        // activities above it, delivering the intent through onNewIntent.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("IntentOriginActivity", 56010);
        intent.putExtra("IntentAction", "LOGIN_SUCCESS_PERFORM_SYNC_SPRINGBOARDUI");
        // With isFinish false the current activity stays in the back stack, unless CLEAR_TOP
        // removes it from above an existing springboard.
        if (isFinish) {
            activity.finish();
        }
        activity.startActivity(intent);
    }

    // Copy the trip's addresses and distance from the intent into the expense.
    public static void applyTrackedMileage(Intent intent, Expense expense) {
        // A missing extra yields null, which is logged and stored as is.
        String departureLocation = intent.getStringExtra("START_ADDRESS");
        String arrivalLocation = intent.getStringExtra("END_ADDRESS");
        String totalDistance = intent.getStringExtra("TOTAL_DISTANCE");
        Logger.logMessage("TrackerActivityHelper", "applyTrackedMileage", "Departure Location: " + departureLocation);
        Logger.logMessage("TrackerActivityHelper", "applyTrackedMileage", "Arrival Location: " + arrivalLocation);
        Logger.logMessage("TrackerActivityHelper", "applyTrackedMileage", "Total Distance " + totalDistance);
        expense.setDepartureLocation(departureLocation);
        expense.setArrivalLocation(arrivalLocation);
        expense.setTripDistance(totalDistance);

        // Attach the recorded path image whose path the intent carries.
        AttachmentUtils.restoreAttachmentFromIntent(expense, intent, "ATTACHMENT_PATH");
    }
}
