/*
 * Lets the user pick an expense location, either from a filterable list built for the expense date
 * or from the device's current GPS position. The list adapter reports a choice through
 * onLocationSelected and a tap on its GPS option through onUseGpsSelected. The GPS path runs the
 * permission check, then requestLocation, then a lookup of the coordinates whose answer arrives in
 * onLocationResolved. Both paths hand the location back to the caller as the
 * AccessoryViewResponseData extra with RESULT_OK and finish. locationTimedOut is shared between
 * the delayed progress-dialog runnable and the completion paths, so the dialog is not shown after
 * a lookup has ended. Any local broadcast on the field factory event action closes the screen.
 */
package com.oracle.expenses;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Filterable;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;

import app.attrs.AppState;
import app.attrs.Logger;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

public class ExpenseLocationsListViewController extends ExpensesBaseActivity implements LocationListAdapter.LocationSelectionListener, LocationGeocodeTask.GeocodeCallback {

    /**
     * The Log Tag for this class
     */
    private final String logTag = "ExpenseLocationsListViewController";

    /**
     * Expense Date
     */
    private String expenseDate;

    /**
     * Recycler View Result list
     */
    private RecyclerView resultList;

    /**
     * The filterable object.
     */
    private Filterable resultFilterable;

    /**
     * Setup option flag for expense location levels.
     */
    private Option locationLevelsFlag;

    /**
     * Data Source
     */
    private FusedLocationProviderClient locationClient;

    /**
     * The launch intent;
     */
    private Intent launchIntent;

    /**
     * Simple string for no GPS location location.
     */
    String gpsFailureMessage = "";

    /**
     * Progress bar dialog fragment.
     */
    private Fragment progressFragment = null;

    /**
     * Set to true once a GPS lookup has ended, whether there was no fix, a failure or a resolved
     * result. The delayed runnable in requestLocation reads it, so the progress dialog only
     * appears if the lookup is still running after three seconds.
     */
    private boolean locationTimedOut = false;

    /**
     * Holds the lookup started by loadLocationsNear so that onDestroy can cancel it. It stays null
     * until the first GPS lookup starts.
     */
    private LocationGeocodeTask locationTask;

    /**
     * A broadcast receiver for grouping all intent filters
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        /**
         * The virtual method to override to mark the receipt of a Broadcast Intent.
         * @param context The context provided to the filter.
         * @param intent The received broadcast intent.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Start");

            // Each int extra defaults to -1 when it is absent, and eventData is null when it is
            // absent. The values are only logged and passed on; handleBroadcast does not use them.
            final int fieldId = intent.getIntExtra("FieldIdentifier", -1);
            final int fragmentId = intent.getIntExtra("FragmentIdentifier", -1);
            final int parentFieldId = intent.getIntExtra("ParentFieldIdentifier", -1);
            final int parentFragmentId = intent.getIntExtra("ParentFragmentIdentifier", -1);
            final int fieldFactoryId = intent.getIntExtra("FieldFactoryIdentifier", -1);
            final String eventData = intent.getStringExtra("EventData");

            // The identifiers are logged only when AppState allows it, but handleBroadcast runs
            // either way.
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldId);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentId);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldId);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentId);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryId);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }

            handleBroadcast(fieldId, fragmentId, parentFieldId, parentFragmentId, fieldFactoryId, eventData);

            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "End");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logMessage(logTag, "onCreate", "Start");

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout must be inflated before the fragment holders, rvResult and etSearch are
        // looked up below. launchIntent must also be set before setupResultList, because that
        // method reads EXPENSE_DATE from it.
        setContentView(R.layout.activity_locations_search_list_view);

        // Loaded once, so every GPS failure path shows the same text, including a resolved
        // location that is null.
        gpsFailureMessage = getResources().getString(R.string.use_gps_location_failure_message);

        // Setup Location Levels Flag
        locationLevelsFlag = ExpenseRepository.getInstance().findExpenseSetupOption("ENABLE_LOCATION_LEVELS");

        // Create Data Source Client
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Get launch intent
        launchIntent = getIntent();

        // Create Fragments for this view controller
        createViewControllerFragments();

        // Setup static views on list
        setupResultList();

        // Setup search field for list
        setupSearchView();

        // Finish oncreate
        Logger.logMessage(logTag, "onCreate", "End");
    }

    @Override
    protected void onResume() {
        Logger.logMessage(logTag, "onResume", "Start");

        super.onResume();

        // The receiver is registered only while the activity is in the foreground. onPause removes
        // it, so broadcasts sent while the activity is paused are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("expenses_field_factory_adapter_events"));

        Logger.logMessage(logTag, "onResume", "End");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        // Cancel task if its busy
        if (locationTask != null) {
            // Stops a lookup started by loadLocationsNear that may still be running when the
            // screen is destroyed.
            locationTask.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches both requestPermissions calls in checkLocationPermission. Only
        // the first result is checked, which is ACCESS_COARSE_LOCATION given the order of the
        // request array. An empty result array, which happens when the request is interrupted,
        // falls through to the denied toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Goes straight to requestLocation only when both coarse and fine permission are already
     * granted. If the system says a rationale should be shown for either one, a dialog the user
     * cannot dismiss explains the need. Only its OK button issues the request, and Cancel just
     * shows a toast. When no rationale is needed, the request is made directly.
     */
    private void checkLocationPermission() {
        // Check if permission is granted or not
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            boolean fineLocationRationaleTapped = this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
            boolean coarseLocationRationaleTapped = this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (fineLocationRationaleTapped || coarseLocationRationaleTapped) {
                // Show request permission settings
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission required");
                builder.setMessage("Permission needed to access your current location data.");
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(ExpenseLocationsListViewController.this, "Pressed OK", Toast.LENGTH_SHORT).show();
                                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            }
                        }
                );
                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(ExpenseLocationsListViewController.this, "Pressed Cancel", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
                builder.create().show();
            } else {
                // request permissions
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    private void requestLocation() {
        // Without a network connection no lookup is attempted and no progress dialog is scheduled.
        if (!ExpenseUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.failed_fetching_gps_location_no_network_connection, Toast.LENGTH_LONG).show();
            return;
        }

        // Reset so the three-second runnable below treats this as a new lookup that is still
        // running.
        locationTimedOut = false;

        // The progress dialog appears only if nothing has ended the lookup within 3000 ms. A fast
        // answer sets locationTimedOut first, so the dialog is never shown. If the lookup ends
        // after the dialog appears, the completion path hides it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!locationTimedOut) {
                    toggleProgressBarDialogVisibility(progressFragment, true);
                }
            }
        }, 3000);

        // getLastLocation returns a cached fix without requesting a new one, so the result can be
        // null. The listeners are scoped to this activity, so the Tasks API drops them when the
        // activity stops.
        locationClient.getLastLocation().addOnSuccessListener(
                ExpenseLocationsListViewController.this,
                new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A non-null fix leaves locationTimedOut false and the dialog as it is.
                        // The geocode callback ends the wait.
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();

                            //If location isn't enabled then it might be null, this will just show invalid location error.
                            loadLocationsNear(latitude, longitude);

                        } else {

                            // With no cached position, the lookup is marked finished, the dialog
                            // is hidden and the GPS failure message is shown.
                            locationTimedOut = true;
                            toggleProgressBarDialogVisibility(progressFragment, false);
                            Toast.makeText(ExpenseLocationsListViewController.this, gpsFailureMessage, Toast.LENGTH_LONG).show();

                        }
                    }
                }
        ).addOnFailureListener(
                ExpenseLocationsListViewController.this,
                new OnFailureListener() {

                    @Override
                    public void onFailure(Exception e) {

                        // A failed getLastLocation ends the same way as a null location.
                        locationTimedOut = true;
                        toggleProgressBarDialogVisibility(progressFragment, false);
                        Toast.makeText(ExpenseLocationsListViewController.this, gpsFailureMessage, Toast.LENGTH_LONG).show();

                    }
                }
        );
    }

    private void loadLocationsNear(double latitude, double longitude) {
        // Starts the lookup of the coordinates with this activity as the callback argument. The
        // returned task is kept for onDestroy, and a second GPS tap replaces it with the newer
        // task.
        locationTask = com.oracle.expenses.RouteSearchTask.lookupLocation(ExpenseLocationsListViewController.this, latitude, longitude, this);
    }

    private void setupResultList() {
        // Parse date
        expenseDate = launchIntent.getStringExtra("EXPENSE_DATE");
        // EXPENSE_DATE is parsed with the yyyy-MM-dd pattern, and the resulting Date is passed to
        // LocationListAdapter.
        Date date = ExpenseUtils.parseDate(expenseDate, "yyyy-MM-dd");

        // Setup recycler view
        resultList = findViewById(R.id.rvResult);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setHasFixedSize(true);

        // Setup adapter and listener
        LocationListAdapter adapter = new LocationListAdapter(this, date);
        adapter.setListener(this);
        resultList.setAdapter(adapter);
        adapter.loadItems();
        // Stored only after the adapter is attached and loaded. The search listener filters
        // through this reference and ignores queries while it is still null.
        resultFilterable = adapter;
    }

    private void setupSearchView() {
        SearchView searchView = findViewById(R.id.etSearch);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (resultFilterable != null) {
                    // Filters on every keystroke, including an empty string when the query is
                    // cleared. Returning false leaves the default SearchView handling in place.
                    resultFilterable.getFilter().filter(newText);
                }
                return false;
            }


            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit does nothing extra, because filtering has already happened as the text
                // changed.
                return false;
            }
        });
    }

    @Override
    public void onUseGpsSelected() {
        // The adapter's GPS option goes through the permission flow rather than requesting the
        // location directly.
        checkLocationPermission();
    }

    @Override
    public void onLocationResolved(ExpenseLocation location) {

        // Marks the lookup finished first, so the delayed runnable cannot show the dialog after
        // this point.
        locationTimedOut = true;
        toggleProgressBarDialogVisibility(progressFragment, false);
        // The repository's current location is overwritten even when the lookup returned null.
        ExpenseRepository.getInstance().setCurrentLocation(location);
        if (location != null) {
            // The launching intent is reused as the result, so its original extras go back to the
            // caller along with AccessoryViewResponseData.
            Intent intent = getIntent();
            intent.putExtra("AccessoryViewResponseData",location);
            setResult(Activity.RESULT_OK,intent);
            finish();
        } else {
            Toast.makeText(ExpenseLocationsListViewController.this, gpsFailureMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the message triggered from the broadcast receiver.
     * @param fieldId The triggered field id.
     * @param fragmentId The fragment id.
     * @param eventData Any optional data related to the event.
     */
    public void handleBroadcast(final int fieldId, final int fragmentId, final int parentFieldId, final int parentFragmentId, final int fieldFactoryId, final String eventData) {
        Logger.logMessage(logTag, "broadcastMessageReceived", "Start");

        //-- Finish Activity
        Logger.logMessage(logTag, "broadcastMessageReceived", "Cancel. Finish Activity");
        // Every event on this action closes the screen whatever its identifiers are, and no result
        // is set here.
        ExpenseLocationsListViewController.this.finish();

        Logger.logMessage(logTag, "broadcastMessageReceived", "End");
    }

    /**
     * Create all the activity's view controller fragments.
     */
    public void createViewControllerFragments() {
        Logger.logMessage(logTag, "createViewControllerFragments", "Start");

        //-- Expands Top Toolbar Fragment
        Fragment fragment = addToolbarFragment(getResources().getString(R.string.activity_expenses_location_list_view_controller_title),
                getString(R.string.toolbar_action_label_back), 0, "", 0);
        if (fragment != null) {
            // The tags 6500 and 5800 identify the toolbar and progress fragments in the fragment
            // manager. The holder ids come from activity_locations_search_list_view.
            getFragmentManager().beginTransaction().add(R.id.activity_locations_list_view_controller_toolbar_holder_inner_linear_layout, fragment, "6500").commit();
        }

        //-- Create progress dialog fragment
        progressFragment = createProgressBarDialogFragment(0, 0);
        if (progressFragment != null) {
            getFragmentManager().beginTransaction().add(R.id.activity_locations_list_view_controller_progress_bar_holder_inner_linear_layout, progressFragment, "5800").commit();
        }
        // Hidden at start; requestLocation shows it only for lookups slower than three seconds.
        toggleProgressBarDialogVisibility(progressFragment, false);

        Logger.logMessage(logTag, "createViewControllerFragments", "End");
    }

    @Override
    public void onLocationSelected(ExpenseLocation location) {

        // Same result contract as onLocationResolved, except that the repository's current
        // location is not updated on this path.
        Intent intent = getIntent();
        intent.putExtra("AccessoryViewResponseData",location);
        setResult(Activity.RESULT_OK,intent);
        finish();

    }
}
