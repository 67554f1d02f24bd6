/*
 * Runs the springboard home screen. It builds a quick-entry row (type spinner, amount box, add
 * button) and a paged tile grid as QuickEntryFragment instances, and those views report each tap
 * and keystroke as a local broadcast on the action expenses_field_factory_adapter_events.
 * eventReceiver is registered in onResume and dropped in onPause; it hands each broadcast to
 * broadcastMessageReceived, which opens the type picker, records the amount, saves the expense
 * through the plugin, or starts the screen behind a tile. onResume reads the launching intent's
 * origin and action extras, reports submission, upload, approval and sync outcomes, and decides
 * from the profile's sync frequency whether to start a sync. recreate is overridden to rebuild the
 * fragments in place rather than restart the activity, and most handlers call it after changing
 * currentExpense, selectedField or the picker flags.
 */
package com.oracle.expenses;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.activities.BottomNavActivity;
import app.attendee.AttendeeUtils;
import app.attrs.AppState;
import app.attrs.BaseFieldModel;
import app.attrs.ColorPalette;
import app.attrs.ExpenseValidator;
import app.attrs.FieldDataList;
import app.attrs.Logger;
import app.attrs.SpringboardFragment;
import app.attrs.ThemeManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.expense.db.PageFlowScope;
import com.oracle.maps.locationservices.LocationClient;
import com.google.android.gms.location.LocationCallback;
import app.rules.ExpenseFieldRules;
import app.springboard.SpringBoardOrganizer;
import springboarddata.SpringBoardData;
import app.tracking.ui.TrackerActivityHelper;
import expense.ui.ExpenseListFragment;

import com.google.android.gms.location.LocationResult;
import com.oracle.Expenses.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Springboard view controller
 */
public class SpringboardController extends BottomNavActivity
        implements LocationGeocodeTask.GeocodeCallback {

    /* ----------Initialize Application Level Variables---------- */
    private ExpenseProfile userProfile = null;
    /**
     * Passed unchanged to the tracker together with currentExpense when a mileage expense is
     * started from its tile.
     */
    private ExpenseDetails expenseBundle = null;
    /**
     * The expense being composed on the quick-entry row. Most onResume paths replace it with a
     * fresh default. The type, amount, location and dates are then written into it by
     * broadcastMessageReceived and saveExpenseItem.
     */
    private Expense currentExpense = null;
    /**
     * The template whose expense types fill the type picker. While it is null, taps on the type
     * field do nothing.
     */
    private ExpenseTemplate expenseTemplate = null;
    private ExpenseTemplate defaultTemplate = null;
    /**
     * The type picked in the picker. The add button does nothing until it is set, and it is
     * cleared after each save and in onPause. createFieldDataObjectsArrayList shows its prompt in
     * the spinner.
     */
    private ExpenseType selectedField = null;
    /**
     * Both currency fields are set by loadLocalDataStructures to the repository currency whose
     * code equals the current expense's currency code.
     */
    private Currency defaultCurrency = null;
    private Currency selectedCurrency = null;
    private ArrayList<ExpenseDetails> expenseList = new ArrayList<ExpenseDetails>(0);
    private ArrayList<ExpenseTemplate> templateList = new ArrayList<ExpenseTemplate>(0);
    private ArrayList<Currency> currencyList = new ArrayList<Currency>(0);
    private ArrayList<TerritoryCurrency> territoryList = new ArrayList<TerritoryCurrency>(0);
    /**
     * Maps a tile's position in the grid to its action id. createFieldDataObjectsArrayList
     * replaces these starting values with the identifiers of the tiles actually built, so the
     * index computed from a tap lines up with the grid's order.
     */
    private int[] tileActionIds = {15205, 15210, 15215, 15220, 15225, 15230, 15235, 15240, 15241, 15245, 15250, 15260};
    /* ----------Initialize Application Level Variables---------- */
    private ArrayList<FieldDataList> fieldPropertyLists = new ArrayList<FieldDataList>(0);
    /**
     * pickerLabels and pickerFields are parallel lists: label k is the prompt of type k. The index
     * the picker sends back is looked up in pickerFields.
     */
    private ArrayList<String> pickerLabels = new ArrayList<String>(0);
    private ArrayList<DataObject> pickerFields = new ArrayList<DataObject>(0);
    /**
     * The picker's button titles, in the order cancel, title, done, built each time the type
     * picker opens.
     */
    private ArrayList<String> pickerOptions = new ArrayList<String>(0);
    /**
     * Ensures the toolbar, picker and progress fragments are added only once, although recreate
     * rebuilds the screen many times.
     */
    private boolean viewControllersLoaded = false;
    /**
     * Read by createViewControllerFragments when it rebuilds, so the picker and the grid's page
     * indicator come back in the same state.
     */
    private boolean pickerVisible = false;
    /**
     * Remembered so that a rebuild restores the progress dialog as it was.
     */
    private boolean progressBarVisible = false;
    private boolean syncRequested = false;
    /**
     * Pairs each wake lock acquire with one release, because toggleProgressBarDialog can be called
     * repeatedly with the same value.
     */
    private boolean wakeLockHeld = false;
    /**
     * Index of the preselected picker row; -1 means no row. Hiding the picker resets it to -1.
     */
    private int selectedPickerIndex = -1;
    /**
     * The tile id waiting on the location permission request, read when result code 4000 arrives
     * to resume the right action.
     */
    private int pendingActivityOrigin = -1;
    /**
     * Parsed from the profile in onResume. Its sign chooses which types the picker offers, whether
     * a save geocodes and validates, and how submission results are read. A profile without a
     * version leaves 0.
     */
    private double serverVersion = 0;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Identifiers of the field that last opened the picker. They are passed to the picker and
     * progress fragments when these are created and updated.
     */
    private int fieldIdentifier;
    private int fragmentIdentifier;

    /*----Instance Variables to support Location Services----*/
    private Location lastLocation = null;
    private LocationManager locationManager = null;
    private String logTag = "SpringboardController";
    /**
     * Both are this activity, kept as final fields so that anonymous listeners and runnables can
     * reach it.
     */
    private final Context appContext = this;
    private final Activity activity = this;
    private String toolbarTitle = null;
    /**
     * Text pushed into the progress fragment each time toggleProgressBarDialog(true) runs, so it
     * must be set before that call.
     */
    private String progressMessage = null;
    /**
     * Holds the stored, still encoded password while the sync request is sent with a decoded copy,
     * so the profile can be set back afterwards.
     */
    private String encodedPassword = null;
    private Fragment progressFragment = null;
    /**
     * The most recently built QuickEntryFragment. The grid's list is built last, so this ends on
     * the grid fragment, whose page size, current page and radio group the controller reads.
     */
    private QuickEntryFragment quickEntryFragment;
    private LocationClient locationUpdater = null;
    /**
     * The pending reverse geocode, cancelled in onDestroy.
     */
    private LocationGeocodeTask locationTask;
    /*----Instance Variables to support Location Services----*/
    private boolean showExpenseList = true;
    /**
     * Handles platform location fixes. Each fix is passed to receivedLocationUpdate on a new
     * thread, and the listener then unregisters itself from the location manager.
     */
    private LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(final Location location) {
            Logger.logMessage(logTag, "LocationListener onLocationChanged", "Start");
            Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    Logger.logException(logTag, "LocationListener onLocationChanged", e);
                    recreate();
                }
            };
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "LocationListener onLocationChanged", "Thread UncaughtExceptionHandler Created");
            }
            Thread backgroundThread = new Thread() {
                @Override
                public void run() {
                    receivedLocationUpdate(location);
                    throw new RuntimeException();
                }
            };
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "LocationListener onLocationChanged", "Thread LocationFetchBackgroundThread Created");
            }
            backgroundThread.setUncaughtExceptionHandler(handler);
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "LocationListener onLocationChanged", "Thread LocationFetchBackgroundThread Exception Handler Set");
            }
            backgroundThread.start();
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "LocationListener onLocationChanged", "Thread LocationFetchBackgroundThread Started");
            }

            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                // Removing the listener after its first fix means each registration yields one
                // fix. The call is made only when a location permission is held.
                locationManager.removeUpdates(locationListener);
            }
            Logger.logMessage(logTag, "LocationListener onLocationChanged", "End");
        }

        public void onProviderDisabled(String provider) {
            Logger.logMessage(logTag, "LocationListener onProviderDisabled", "Start");
            Logger.logMessage(logTag, "LocationListener onProviderDisabled", "End");
        }

        public void onProviderEnabled(String provider) {
            Logger.logMessage(logTag, "LocationListener onProviderEnabled", "Start");
            Logger.logMessage(logTag, "LocationListener onProviderEnabled", "End");
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.logMessage(logTag, "LocationListener onStatusChanged", "Start");
            Logger.logMessage(logTag, "LocationListener onStatusChanged", "End");
        }
    };

    /**
     * Fills the template, currency and territory lists from the repository and prepares
     * currentExpense. It creates a default expense when there is none, picks the template for it
     * and records that template's id. A null repository list counts as empty. The lists are
     * appended to, not replaced.
     */
    private void loadLocalDataStructures() {
        Logger.logMessage(logTag, "buildLocalDataStructures", "Start");
        if (currentExpense == null) {
            currentExpense = new Expense("Expense");
            currentExpense = currentExpense.createDefaultExpense();
        }

        ArrayList<DataObject> templateEntries = ExpenseRepository.getInstance().getTemplates();
        int templateEntriesCount = templateEntries != null ? templateEntries.size() : 0;
        for (int i = 0; i < templateEntriesCount; i++) {
            ExpenseTemplate template = (ExpenseTemplate)templateEntries.get(i);
            templateList.add(template);
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "buildLocalDataStructures", "Templates and Types Set");
        }

        // selectTemplate chooses from templateList for the current expense. On null,
        // expenseTemplate and defaultTemplate keep their earlier values and the expense's template
        // id is not changed.
        ExpenseTemplate defaultTemplateItem = ExpenseTemplate.selectTemplate(currentExpense, templateList);
        if (defaultTemplateItem != null) {
            expenseTemplate = defaultTemplateItem;
            defaultTemplate = defaultTemplateItem;
            currentExpense.setTemplateId(String.valueOf(defaultTemplateItem.getTemplateId()));
        }

        ArrayList<DataObject> currencyEntries = ExpenseRepository.getInstance().getCurrencies();
        int currencyEntriesCount = currencyEntries != null ? currencyEntries.size() : 0;
        for (int i = 0; i < currencyEntriesCount; i++) {
            Currency currency = (Currency)currencyEntries.get(i);
            currencyList.add(currency);
            // When several currencies share the expense's code, the last one checked becomes both
            // default and selected.
            if (currency.getCurrencyCode().equals(currentExpense.getCurrencyCode())) {
                defaultCurrency = currency;
                selectedCurrency = currency;
            }
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "buildLocalDataStructures", "Currencies Set");
        }

        ArrayList<DataObject> territoryEntries = ExpenseRepository.getInstance().getTerritoryCurrencies();
        int territoryEntriesCount = territoryEntries != null ? territoryEntries.size() : 0;
        for (int i = 0; i < territoryEntriesCount; i++) {
            TerritoryCurrency territory = (TerritoryCurrency)territoryEntries.get(i);
            territoryList.add(territory);
        }

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "buildLocalDataStructures", "Territories Set");
        }
        Logger.logMessage(logTag, "buildLocalDataStructures", "End");
    }

    /**
     * Method that fetches location based on the latitude and longitude
     * @return void
     * @Params lat and longitude as double
     */
    private void fetchLocationDetails(double latitude, double longitude) {
        // Without a network no lookup starts, so the repository keeps whatever location it already
        // held and saveExpenseItem uses that.
        if (!ExpenseUtils.isNetworkConnected(this)) {
            Logger.logMessage(logTag, "getLocationDetails", "Failed to fetch location: No internet connection");
            return;
        }
        // This activity is passed as the callback, so the resolved place arrives in
        // onLocationResolved, which stores it in the repository.
        locationTask = RouteSearchTask.lookupLocation(this, latitude, longitude, this);
    }

    /**
     * Builds the layout used for responsive or hybrid UI. It applies the RedWood theme, shows the
     * bottom navigation on the expenses item and hides the outer toolbar holder. It then places an
     * ExpenseListFragment in the display holder when the slot is free or holds the report-creation
     * fragment.
     */
    private void loadDefaultLayout() {
        ThemeManager.saveSelectedTheme(this, "RedWood");
        ThemeManager.applyTheme(this, "RedWood");
        showBottomNav(R.id.view_expenses);
        LinearLayout outerLinearLayout = (LinearLayout) findViewById(R.id.activity_springboard_controller_toolbar_holder_outer_linear_layout);
        outerLinearLayout.setVisibility(View.GONE);
        Fragment toolBarFragment;
        // The toolbar and progress fragments are added on the first build only, because this
        // method runs again on every recreate.
        if (!viewControllersLoaded) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createViewControllerFragments", "First time load. Load Accessory Fragments");
            }
            viewControllersLoaded = true;
            toolBarFragment = addToolbarFragment(toolbarTitle, null, 0, null, 0);
            if (toolBarFragment != null) {
                // The tag 6500 is the same number that broadcastMessageReceived treats as the
                // toolbar and routes to settings.
                getFragmentManager().beginTransaction().add(R.id.activity_springboard_controller_toolbar_holder_inner_linear_layout, toolBarFragment, "6500").commit();
            }
            progressFragment = createProgressBarWithMessagesDialogFragment(fieldIdentifier, fragmentIdentifier, getResources().getString(R.string.background_event_please_wait));
            if (progressFragment != null) {
                getFragmentManager().beginTransaction().
                        add(R.id.activity_springboard_controller_progress_bar_with_messages_holder_inner_linear_layout, progressFragment, "5850").commit();
            }
        }
        toggleProgressBarDialog(progressBarVisible);
        // During the sync-in-progress action showExpenseList is false, so only the toolbar and
        // progress dialog are refreshed.
        if (showExpenseList) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.Fragment displayFragment = fragmentManager.findFragmentById(R.id.activity_springboard_controller_display_holder_view_pager_layout);
            androidx.fragment.app.Fragment expenseListFragment;
            // An empty display slot gets a new list fragment.
            if (displayFragment == null) {
                expenseListFragment = new ExpenseListFragment();
            } else {
                // An untagged fragment in the slot is left in place and nothing is added.
                if (displayFragment.getTag() == null) {
                    return;
                }
                // Only a fragment tagged CreateReportFragment is removed and replaced by the list.
                // Any other tagged fragment stays and nothing is added.
                if ("CreateReportFragment".equals(displayFragment.getTag())) {
                    androidx.fragment.app.Fragment programmerCreatedFragment = getSupportFragmentManager().findFragmentByTag((displayFragment.getTag()));
                    if (programmerCreatedFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(programmerCreatedFragment).commit();
                    }
                    expenseListFragment = new ExpenseListFragment();
                } else {
                    return;
                }
            }
            fragmentManager.beginTransaction().add(R.id.activity_springboard_controller_display_holder_view_pager_layout, expenseListFragment, "ExpenseListFragment").commit();
        }
    }

    //Broadcast Receiver is used to receive notification signal, when action is triggered on springboard
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Start");
            int broadcastMessageFieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int broadcastMessageFragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int broadcastMessageParentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int broadcastMessageParentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int broadcastMessageFieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String broadcastMessageEventData = intent.getStringExtra("EventData");
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + broadcastMessageFieldIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + broadcastMessageFragmentIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + broadcastMessageParentFieldIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + broadcastMessageParentFragmentIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + broadcastMessageFieldFactoryIdentifier);
                Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "Event Data: " + broadcastMessageEventData);
            }
            broadcastMessageReceived(broadcastMessageFieldIdentifier, broadcastMessageFragmentIdentifier, broadcastMessageParentFieldIdentifier,
                    broadcastMessageParentFragmentIdentifier, broadcastMessageFieldFactoryIdentifier, broadcastMessageEventData);
            Logger.logMessage(logTag, "BroadcastReceiver broadcastReceiver", "End");
        }
    };

    /**
     * Starts a LocationClient that keeps lastLocation current. The client is kept in
     * locationUpdater so onDestroy can stop it.
     */
    private void startLocationUpdates() {
        locationUpdater = new LocationClient(this, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result clears lastLocation, so a save made afterwards stamps no
                // coordinates and skips the geocode.
                if (locationResult == null) {
                    lastLocation = null;
                    return;
                }
                lastLocation = locationResult.getLastLocation();
            }
        });
        locationUpdater.start();
    }
    /**
     * Opens the detail view in mileage mode ("Y"). The plain detail tile opens the same screen
     * with "N".
     */
    private void openMileageDetail(){
        Intent i = new Intent(this, DetailViewController.class);
        i.putExtra("IntentOriginActivity", 50035);
        i.putExtra("DetailViewForMileage", "Y");
        startActivity(i);
    }
    /**
     * Only a positive server version fills in the first mileage-category type, and the search stops there.
     * Any exception is swallowed, and the tracker opens either way with the current expense.
     */
    private void saveMileageExpense(){
        if(serverVersion > 0) {
            try {
                ExpenseTemplate expTemplate = ExpenseTemplate.findTemplateById(currentExpense.getTemplateId());
                if(expTemplate != null){
                    ArrayList<?> arrList = expTemplate.expenseTypes;
                    int expenseTypeCount = arrList != null ? arrList.size() : 0;
                    for (int k = 0; k < expenseTypeCount; k++) {
                        ExpenseType expType = (ExpenseType) expTemplate.expenseTypes.get(k);
                        if (expType != null && "MILEAGE".equals(expType.getCategory())) {
                            currentExpense.setExpenseType(expType.getPrompt());
                            currentExpense.setStartDate(new Date());
                            currentExpense.setTypeId("" + expType.getTypeId());
                            currentExpense.setExpenseCategory(expType.getCategory());
                            currentExpense.findPolicyMatches();
                            break;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        TrackerActivityHelper.openTrackerWithLocation(
                this,
                currentExpense,
                expenseBundle
        );
    }

    /**
     * Process the field events triggered from the springboard content controller.
     * This will include property changes and actions.
     *
     * @param broadcastMessageFieldIdentifier
     * @param broadcastMessageFragmentIdentifier
     * @param broadcastMessageParentFieldIdentifier
     * @param broadcastMessageParentFragmentIdentifier
     * @param broadcastMessageFieldFactoryIdentifier
     * @param broadcastMessageEventData
     * @return void
     */
    public void broadcastMessageReceived(int broadcastMessageFieldIdentifier,
                                         int broadcastMessageFragmentIdentifier,
                                         int broadcastMessageParentFieldIdentifier,
                                         int broadcastMessageParentFragmentIdentifier,
                                         int broadcastMessageFieldFactoryIdentifier,
                                         String broadcastMessageEventData) {

        Logger.logMessage(logTag, "broadcastMessageReceived", "Start broadcastMessageFieldIdentifier:" + broadcastMessageFieldIdentifier);
        Logger.logMessage(logTag, "broadcastMessageReceived", "broadcastMessageFragmentIdentifier:" + broadcastMessageFragmentIdentifier);
        Logger.logMessage(logTag, "broadcastMessageReceived", "broadcastMessageParentFieldIdentifier:" + broadcastMessageParentFieldIdentifier);
        Logger.logMessage(logTag, "broadcastMessageReceived", "broadcastMessageParentFragmentIdentifier:" + broadcastMessageParentFragmentIdentifier);
        Logger.logMessage(logTag, "broadcastMessageReceived", "broadcastMessageFieldFactoryIdentifier:" + broadcastMessageFieldFactoryIdentifier);
        Logger.logMessage(logTag, "broadcastMessageReceived", "broadcastMessageEventData:" + broadcastMessageEventData);

        // Every event except one from the amount field hides the soft keyboard; the amount field
        // is the one place where the user types.
        if (broadcastMessageFieldIdentifier != 15110) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // The type spinner, field 15105 in fragment 15100, opens the type picker.
        if (broadcastMessageFieldIdentifier == 15105 &&
                broadcastMessageFragmentIdentifier == 15100) {
            Logger.logMessage(logTag, "broadcastMessageReceived", "Event on Type Value Field");
            // Without a template there are no types to list, so the tap is ignored.
            if (expenseTemplate != null) {
                pickerOptions = createPickerButtonTitles(getResources().getString(R.string.toolbar_action_label_cancel), getString(R.string.field_label_type), getResources().getString(R.string.toolbar_action_label_done));
                fieldIdentifier = broadcastMessageFieldIdentifier;
                fragmentIdentifier = broadcastMessageFragmentIdentifier;
                // New lists on each opening mean the picker never keeps types from an earlier
                // template or an earlier day.
                pickerLabels = new ArrayList<String>(0);
                pickerFields = new ArrayList<DataObject>(0);

                ArrayList<?> arrList = expenseTemplate.expenseTypes;
                int expenseTypeCount = arrList != null ? arrList.size() : 0;
                for (int k = 0; k < expenseTypeCount; k++) {
                    ExpenseType expType = (ExpenseType) expenseTemplate.expenseTypes.get(k);
                    /*Skip the MILEAGE item.*/
                    if("MILEAGE".equals(expType.getCategory())){
                        continue;
                    }
                    // Only types that need itemization are offered when serverVersion is positive. All
                    // non-mileage types are offered when it is negative, and none when it is
                    // exactly 0. Mileage-category types are never listed. Each type must also be
                    // valid today by its start and end dates.
                    if(serverVersion < 0 || (serverVersion > 0 && expType.isItemizationRequiredFlag())){
                        if (ExpenseUtils.isDateInRange(new Date(), expType.getStartDate(), expType.getEndDate())) {
                            pickerFields.add(expType);
                            pickerLabels.add(expType.getPrompt());
                        }
                    }
                }

                if (AppState.getInstance().canProceed()) {
                    Logger.logList(logTag, "broadcastMessageReceived", "Picker Entries", pickerLabels);
                }

                // Preselects the type chosen before: the last row whose type id equals
                // selectedField's becomes selectedPickerIndex. With no match the index keeps its
                // previous value.
                int pickerItemCount = pickerFields != null ? pickerFields.size() : 0;
                for (int k = 0; k < pickerItemCount; k++) {
                    ExpenseType pickerItem = (ExpenseType) pickerFields.get(k);
                    if ((selectedField != null) && (pickerItem != null && pickerItem.getTypeId() == selectedField.getTypeId())) {
                        selectedPickerIndex = k;
                    }
                }
                // Shows the picker with the lists just built. toggleVisibilityPickerFragment
                // passes selectedPickerIndex to the picker, so the index must be set first.
                toggleVisibilityPickerFragment(true);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } else if (broadcastMessageFieldIdentifier == 15110 &&
                broadcastMessageFragmentIdentifier == 15100) {
            // The amount box broadcasts its whole text after every change, so this branch runs per
            // keystroke and also closes the picker.
            Logger.logMessage(logTag, "broadcastMessageReceived", "Event on Amount Value Field");
            toggleVisibilityPickerFragment(false);
            if ((broadcastMessageEventData != null)
                    && (!"".equals(broadcastMessageEventData))) {
                // A lone "." is stored as "0."; any other text is stored as typed, such as "12.5".
                // Null or empty text stores "0".
                if (".".equals(broadcastMessageEventData)) {
                    currentExpense.setAmountText("0."); // display 0. with period
                    currentExpense.setAmountValue("0."); // store 0.
                } else {
                    currentExpense.setAmountText(broadcastMessageEventData); // whatever String user types, display this String
                    currentExpense.setAmountValue(broadcastMessageEventData);
                }
            } else {
                currentExpense.setAmountText("0");
                currentExpense.setAmountValue("0");
            }


        } else if (broadcastMessageFieldIdentifier == 15115 &&
                broadcastMessageFragmentIdentifier == 15100) {
            // Without a chosen type the add tap does nothing and no progress dialog appears.
            if (selectedField == null) {
                return;
            }
            // The progress message is the created-expense text with the chosen type's prompt
            // filled in.
            progressMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_expense_created), selectedField.getPrompt());
            toggleVisibilityPickerFragment(false);
            toggleProgressBarDialog(true);
            // With a positive server version and a known position, a reverse geocode is started and the
            // save waits 2 seconds. This gives onLocationResolved time to put the place into the
            // repository, which saveExpenseItem reads. If the lookup takes longer, the save uses
            // whatever location the repository already holds.
            if (serverVersion > 0 && lastLocation != null) {
                    fetchLocationDetails(lastLocation.getLatitude(), lastLocation.getLongitude());
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveExpenseItem();
                        }
                    }, 2000);
            } else {
                saveExpenseItem();
            }
        } else if (broadcastMessageFragmentIdentifier == 6600) {
            // Cancel hides the picker and rebuilds the screen. The rebuild reads pickerVisible, so
            // the flag must be cleared first.
            if (broadcastMessageFieldIdentifier == 6605) {
                if (fieldIdentifier == 15105) {
                    Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked Cancel on Picker opened for Type");
                }
                pickerVisible = false;
                recreate(); // recreate has code that checks boolean variable pickerVisible to see if Picker is open
            } else if (broadcastMessageFieldIdentifier == 6610) {
                Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked Center Button");
            } else if (broadcastMessageFieldIdentifier == 6615) {
                Logger.logMessage(logTag, "broadcastMessageReceived", "Clicked OK on Picker opened for Type");
            } else if (broadcastMessageFieldIdentifier == 6620) {
                // The event data is the picked row's index into pickerFields. For example "2" with
                // three rows picks the third type. An index out of range or a non-numeric text
                // leaves the type unchanged.
                selectedPickerIndex = -1;
                try {
                    selectedPickerIndex = Integer.parseInt(broadcastMessageEventData);
                } catch (NumberFormatException nfe) {
                    selectedPickerIndex = -1;
                    Logger.logException(logTag, "broadcastMessageReceived", nfe);
                }
                Logger.logMessage(logTag, "broadcastMessageReceived", "Selected an Item on Picker opened for Type");
                if (selectedPickerIndex != -1 && pickerFields.size() > selectedPickerIndex) {
                    int pickerItemCount = pickerFields != null ? pickerFields.size() : 0;
                    if (pickerItemCount > 0) {
                        selectedField = (ExpenseType) pickerFields.get(Integer.parseInt(broadcastMessageEventData));
                        currentExpense.setExpenseType(selectedField.getPrompt());
                        currentExpense.setTypeId(""+selectedField.getTypeId());
                        currentExpense.setExpenseCategory(selectedField.getCategory());
                    }
                }
                // After a pick the picker stays open, and the rebuild shows the new type in the
                // spinner because createFieldDataObjectsArrayList reads selectedField's prompt.
                pickerVisible = true;
                recreate();
                return;
            } else {
                return;
            }
            // Reached only for 6605, 6610 and 6615; the other picker events return before it.
            toggleVisibilityPickerFragment(false);
        } else if (broadcastMessageFragmentIdentifier == 15200) {
            // The event's field identifier is added to the index of the current page's first tile.
            // Example: 15 icons per page, page 1, field 2 gives 15 × 1 + 2 = 17. If the page data
            // cannot be read the index stays 0.
            int tileNumber = 0;
            try {
                tileNumber = (quickEntryFragment.getIconsPerPage() * quickEntryFragment.getCurrentPage()) + broadcastMessageFieldIdentifier;
            } catch (Exception e) {
                Logger.logException(logTag, "broadcastMessageReceived", e);
            }
            // The tile's action id comes from the identifiers that createFieldDataObjectsArrayList
            // stored, so the index follows the grid's order.
            int actionId = tileActionIds[tileNumber];
            if (actionId == 15205) {
                Intent i = new Intent(this, ListViewController.class);
                i.putExtra("IntentOriginActivity", 50005);
                i.putExtra("IntentTargetIdentifier", 55005);
                i.putExtra("IntentTransferData", -1);
                startActivity(i);
            } else if (actionId == 15210) {
                Intent i = new Intent(this, ListViewController.class);
                i.putExtra("IntentOriginActivity", 50010);
                i.putExtra("IntentTargetIdentifier", 55065);
                startActivity(i);
            } else if (actionId == 15215) {
                Intent i = new Intent(this, ListViewController.class);
                i.putExtra("IntentOriginActivity", 50015);
                i.putExtra("IntentTargetIdentifier", 55010);
                i.putExtra("IntentTransferData", -1);
                startActivity(i);
            } else if (actionId == 15220) {
                // The calendar, audio and camera tiles return here when permission is missing. The
                // permission check asks for it, and onRequestPermissionsResult opens the screen
                // once it is granted.
                if (!hasCalendarPermission()) {
                    return;
                }
                Intent i = new Intent(this, CalendarViewController.class);
                i.putExtra("IntentOriginActivity", 50020);
                startActivity(i);
            } else if (actionId == 15225) {
                if (!hasAudioPermission()) {
                    return;
                }
                Intent i = new Intent(this, VoiceViewController.class);
                i.putExtra("IntentOriginActivity", 50025);
                startActivity(i);
            } else if (actionId == 15230) {
                if (!hasCameraPermission()) {
                    return;
                }
                Intent i = new Intent(this, DeviceCameraActivity.class);
                i.putExtra("IntentOriginActivity", 50030);
                startActivity(i);
            } else if (actionId == 15235) {
                // pendingActivityOrigin lets result code 4000 resume the right action. This tile
                // and the next set it without asking for location themselves.
                pendingActivityOrigin = 15235;
                Intent i = new Intent(this, DetailViewController.class);
                i.putExtra("IntentOriginActivity", 50035);
                i.putExtra("DetailViewForMileage", "N");
                startActivity(i);
            } else if (actionId == 15240) {
                pendingActivityOrigin = 15240;
                openMileageDetail();
            } else if (actionId == 15241) {
                pendingActivityOrigin = 15241;
                // Location needs both fine and coarse grants. Otherwise both are requested with
                // code 4000, and the result handler calls saveMileageExpense for tile 15241.
                if (hasLocationPermission()) {
                    saveMileageExpense();
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 4000);
                }
            }  else if (actionId == 15245) {
                Intent i = new Intent(this, ListViewController.class);
                i.putExtra("IntentOriginActivity", 50040);
                i.putExtra("IntentTargetIdentifier", 55035);
                i.putExtra("IntentTransferData", -1);
                startActivity(i);
            } else if (actionId == 15250) {
                Intent i = new Intent(this, ListViewController.class);
                i.putExtra("IntentOriginActivity", 50045);
                i.putExtra("IntentTargetIdentifier", 55050);
                i.putExtra("IntentTransferData", -1);
                startActivity(i);
            } else if (actionId == 15260) {
                Intent i = new Intent(this, AboutViewController.class);
                startActivity(i);
            } else {
                // An action id with no branch does nothing.
                return;
            }
        } else if (broadcastMessageFragmentIdentifier == 6500) {
            Intent i = new Intent(this, SettingsViewController.class);
            startActivity(i);
        }
    }

    /**
     * Does nothing without a chosen type. Otherwise it stamps location and dates, validates
     * expenses when the server version is positive, stores a copy and hands a new expense to the plugin.
     */
    public void saveExpenseItem() {
        if (selectedField != null) {
            // Coordinates come from the last known fix, which may be absent when no fix arrived
            // yet.
            if (lastLocation != null) {
                currentExpense.putAttribute("Latitude", "" + lastLocation.getLatitude());
                currentExpense.setLongitude("" + lastLocation.getLongitude());
            }
            // The place name and geography id come from the repository. A geocode started by the
            // add button may have stored them during its 2 second wait.
            ExpenseLocation mLocation = ExpenseRepository.getInstance().getCurrentLocation();
            if (mLocation != null) {
                currentExpense.setLocation(mLocation.getLocation());
                currentExpense.setDescription(mLocation.getLocation());
                currentExpense.setGeographyId("" + mLocation.getGeographyId());
            }
            currentExpense.setStartDate(new Date());
            currentExpense.setCreationDate(new Date());

            // Policy matching, the default report owner and the validation flag are applied only
            // when serverVersion is positive.
            if (serverVersion > 0) {
                if (currentExpense != null) {

                    currentExpense.findPolicyMatches();
                    AttendeeUtils.ensureDefaultReportOwner(currentExpense, this);

                    ArrayList<String> warningMsgsForExpense = currentExpense.getWarnings(this);
                    int warningCount = 0;
                    if(warningMsgsForExpense != null){
                        warningCount = warningMsgsForExpense.size();
                    }
                    Logger.logMessage(logTag, "saveExpenseItem", "Ignorable Warning Message Count For Fusion:" + currentExpense.getIgnorableWarningMessageCount());
                    Logger.logMessage(logTag, "saveExpenseItem", "Warning Messages ArrayList:" + warningMsgsForExpense);

                    // The expense counts as valid when every warning is ignorable. Example: 3
                    // warnings with 3 ignorable gives "true"; 3 warnings with 1 ignorable gives
                    // "false".
                    if (warningCount > 0) {
                        currentExpense.setValidated("false");

                        if (warningCount-currentExpense.getIgnorableWarningMessageCount() == 0)
                            currentExpense.setValidated("true");
                    } else {
                        currentExpense.setValidated("true");
                    }
                }
            }

            // The repository receives Expense.copy(currentExpense) rather than the live object
            // that the screen keeps editing.
            ExpenseRepository.getInstance().addExpense(Expense.copy(currentExpense));

            ExpenseJsonSerializer jsonUtil = new ExpenseJsonSerializer();
            String dataString = "";
            // The JSON is sent only for an expense with row id 0. Any other row id sends an empty
            // DataObjectJSON extra. The command text and the JSON are joined by the
            // EXM_PIPELINE_DELIMITER token.
            if(currentExpense.getExpenseRowId() == 0) {
                dataString = "EXPENSE_SPRINGBOARDUI_SAVE_SPRINGBOARDUIEXM_PIPELINE_DELIMITER" +
                        jsonUtil.toJsonObject(currentExpense);
            }
            Intent intent = new Intent();
            ExpensesAppCordovaPlugin plugin = new ExpensesAppCordovaPlugin();
            intent.putExtra("DataObjectJSON", dataString);
            // The save request is handed to a new plugin instance as a RESULT_OK activity result.
            plugin.onActivityResult(Activity.RESULT_OK, intent);

            // Clearing the type means the next add needs a new pick.
            selectedField = null;
        }
    }

    /**
     * Rebuilds fieldPropertyLists, the input for the fragments. It has one list for the
     * quick-entry row (fragment 15100) and one for the tile grid (fragment 15200). It also loads
     * the first profile entry and replaces tileActionIds with the identifiers of the tiles built.
     */
    public void createFieldDataObjectsArrayList() {
        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Start");
        String typeValue = null;
        String amountValue = null;
        if (selectedField != null) {
            typeValue = selectedField.getPrompt();
        }
        double amounText = currentExpense.getAmount();
        // A zero amount becomes an empty string, and QuickEntryFragment shows the hint text for an
        // empty value instead of "0.0".
        if (amounText != 0) {
            amountValue = "" + amounText;
        } else {
            amountValue = "";
        }
        fieldPropertyLists = new ArrayList<FieldDataList>(0);
        ArrayList<HashMap> mQuickEntryFieldPropertyDataObjects = new ArrayList<HashMap>(0);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Adding Quick Entry");
        }
        // Three entries for type, amount and add. Their width doubles, 0.5, 0.2 and 0.3, add up to
        // 1. QuickEntryFragment multiplies each FieldSizeRatio by the screen width.
        mQuickEntryFieldPropertyDataObjects.add(createQuickEntryDataHashMap(true, true, 15105, 15100, -1, -1, -1, 0.5, null, typeValue, null, -1, -1));
        mQuickEntryFieldPropertyDataObjects.add(createQuickEntryDataHashMap(true, true, 15110, 15100, -1, -1, -1, 0.2, null, amountValue, getResources().getString(R.string.field_hint_text_quick_entry_amount), ColorPalette.black, -1));
        mQuickEntryFieldPropertyDataObjects.add(createQuickEntryDataHashMap(true, true, 15115, 15100, -1, -1, -1, 0.3, getResources().getString(R.string.field_hint_text_quick_entry_add), null, null, ColorPalette.black, -1));
        createFieldDetailViewDataObject(mQuickEntryFieldPropertyDataObjects, fieldPropertyLists);

        if (AppState.getInstance().canProceed()) {
            Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Adding Springboard Grid");
        }
        ArrayList<HashMap> mSpringboardFieldPropertyDataObject = new ArrayList<HashMap>(0);
        // Only the first profile entry is used. With none, userProfile keeps its earlier value.
        ArrayList<DataObject> profileEntries = ExpenseRepository.getInstance().getProfileAttributes();
        int profileEntryCount = profileEntries != null ? profileEntries.size() : 0;
        if (profileEntryCount > 0) {
            userProfile = (ExpenseProfile) profileEntries.get(0);
        }

        // The mileage tile's visibility is whatever ExpenseFieldRules.shouldSkipMileageRate
        // returns for the current serverVersion.
        boolean displayMileageIcon = ExpenseFieldRules.shouldSkipMileageRate(serverVersion);
        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Value for variable - displayMileageIcon: " + (displayMileageIcon ?"True":"False"));

        Boolean displayVoiceIcon = false;
        if (userProfile != null) {
            // The voice tile is shown only when the profile's voice access flag is exactly "Y".
            // Without a profile it stays hidden.
            if((userProfile.getVoiceAccessFlag() != null && "Y".equals(userProfile.getVoiceAccessFlag()) ? Boolean.TRUE : Boolean.FALSE) == true){
                displayVoiceIcon = true;
            }else{
                displayVoiceIcon = false;
            }
        }
        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "displayVoiceIcon:"+(displayVoiceIcon?"True":"False"));
        SpringBoardData data = SpringBoardOrganizer.buildSpringBoard(this, userProfile, displayMileageIcon, displayVoiceIcon);
        // Keeping the built identifiers here means a tap on grid position n runs tileActionIds[n].
        tileActionIds = data.getIconIdentifiers();
        // The grid entry carries parallel arrays of texts, images, badge counts and identifiers,
        // one slot per tile.
        mSpringboardFieldPropertyDataObject.add(createGridViewDataHashMap(true, true, -1, 15200, -1, -1, -1, data.getIconTexts(), data.getImageSources(), data.getBadgeCounts(), tileActionIds));
        createFieldSpringboardGridPropertyDataObject(mSpringboardFieldPropertyDataObject, fieldPropertyLists);
        Logger.logMessage(logTag, "createFieldDataObjectsArrayList", "Start");
    }

    /**
     * This method will load all view controller level UI components and add them to
     * this controller's FragmentManager
     *
     * @return void
     */
    public void createViewControllerFragments() {
        Logger.logMessage(logTag, "createViewControllerFragments", "Start");
        // The responsive and hybrid UIs use the list layout instead of the quick-entry row and
        // grid.
        if (PageFlowScope.getBooleanType("PREF_KEY_IS_RESPONSIVE_APP")
                || ExpenseFieldRules.isMobileHybridUi()) {
            loadDefaultLayout();
            return;
        }


        ThemeManager.saveSelectedTheme(this, "Default");
        ThemeManager.applyTheme(this, "Default");

        Fragment toolBarFragment;
        // The toolbar (tag 6500), picker (tag 6600) and progress (tag 5850) fragments are added
        // once. Their tags match the fragment identifiers that broadcastMessageReceived dispatches
        // on.
        if (!viewControllersLoaded) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "createViewControllerFragments", "First time load. Load Accessory Fragments");
            }
            viewControllersLoaded = true;
            toolBarFragment = addToolbarFragment(toolbarTitle, null, 0, null, R.drawable.ic_settings);
            if (toolBarFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_springboard_controller_toolbar_holder_inner_linear_layout, toolBarFragment, "6500").commit();
            }
            Fragment pickerFragment = createPickerFragment(fieldIdentifier, fragmentIdentifier, pickerOptions, pickerLabels, -1);
            if (pickerFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.activity_springboard_controller_picker_holder_inner_linearlayout, pickerFragment, "6600").commit();
            }
            progressFragment = createProgressBarWithMessagesDialogFragment(fieldIdentifier, fragmentIdentifier, getResources().getString(R.string.background_event_please_wait));
            if (progressFragment != null) {
                getFragmentManager().beginTransaction().
                        add(R.id.activity_springboard_controller_progress_bar_with_messages_holder_inner_linear_layout, progressFragment, "5850").commit();
            }
        }
        // Reapplies the saved flags so a rebuild keeps the picker and progress dialog as they
        // were.
        toggleVisibilityPickerFragment(pickerVisible);
        toggleProgressBarDialog(progressBarVisible);

        // The fragments from the previous build are removed by the tag that is their fragment
        // identifier. This must run before createFieldDataObjectsArrayList replaces the lists that
        // hold those tags. On the first build the lists are empty and nothing is removed.
        int fieldDataListsCount = fieldPropertyLists != null ? fieldPropertyLists.size() : 0;
        for (int i = 0; i < fieldDataListsCount; i++) {
            FieldDataList fieldDataList = fieldPropertyLists.get(i);
            if (fieldDataList.size() > 0) {
                BaseFieldModel bfModel = fieldDataList.get(0);
                String fragmentIdentifier = bfModel.getField("FragmentIdentifier").toString();
                if (getFragmentManager().findFragmentByTag(fragmentIdentifier) != null) {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(fragmentIdentifier)).commit();
                }
            }
        }
        // Builds the fresh lists that the loop below turns into fragments.
        createFieldDataObjectsArrayList();
        int fieldDataListCount = fieldPropertyLists != null ? fieldPropertyLists.size() : 0;
        for (int i = 0; i < fieldDataListCount; i++) {
            FieldDataList fieldDataList = fieldPropertyLists.get(i);
            if (fieldDataList.size() > 0) {
                BaseFieldModel bfModel = fieldDataList.get(0);
                String fragmentIdentifier = bfModel.getField("FragmentIdentifier").toString();
                Bundle fragmentArguments = new Bundle();
                fragmentArguments.putParcelableArrayList("FieldPropertyDataObject", fieldDataList);
                // A new QuickEntryFragment is made for each list. The last one assigned, the
                // grid's, stays in quickEntryFragment.
                quickEntryFragment = new QuickEntryFragment();
                quickEntryFragment.setRadioGroupVisible(!pickerVisible);
                quickEntryFragment.setArguments(fragmentArguments);
                // Fragment 15100 goes into the quick-entry holder and 15200 into the view pager
                // holder, each tagged with its identifier so the next rebuild can find and remove
                // it.
                if (quickEntryFragment != null && Integer.valueOf(bfModel.getField("FragmentIdentifier").toString()).intValue() == 15100) {
                    getFragmentManager().beginTransaction().add(R.id.activity_springboard_controller_display_holder_quick_entry_layout, quickEntryFragment, fragmentIdentifier).commit();
                } else if (quickEntryFragment != null && Integer.valueOf(bfModel.getField("FragmentIdentifier").toString()).intValue() == 15200) {
                    getFragmentManager().beginTransaction().add(R.id.activity_springboard_controller_display_holder_view_pager_layout, quickEntryFragment, fragmentIdentifier).commit();
                }
            }
        }
        Logger.logMessage(logTag, "createViewControllerFragments", "End");
    }

    /**
     * Removes the expenses and reports whose row ids appear in two comma-separated lists, for
     * example "11,12" and "7". A null list skips that half. Every match is removed, and the
     * repository list is fetched again for each id.
     */
    public void deleteExpensesAfterSubmission(String viewExpRowIds, String viewReportRowIds) {
        Logger.logMessage(logTag, "deleteExpensesAfterSubmission", "start");
        String[] expRowIdsStrArr = null;
        String[] viewReportStrArr = null;
        if(viewExpRowIds != null) {
            expRowIdsStrArr = viewExpRowIds.split(",");
        }
        for (int i = 0; expRowIdsStrArr != null && i < expRowIdsStrArr.length; i++) {
            String expRowId = expRowIdsStrArr[i];
            ArrayList<DataObject> ExpLists = ExpenseRepository.getInstance().getExpenses();
            int expensesCount = ExpLists != null ? ExpLists.size() : 0;
            // Walking backwards lets remove(k) run without skipping the next element.
            for (int k = expensesCount - 1; k >= 0; k--) {
                Expense expenseDO = ((Expense) ExpLists.get(k));
                if (expRowId != null && expRowId.equals(expenseDO.getExpenseRowId() + "")) {
                    Logger.logMessage(logTag, "deleteExpensesAfterSubmission", "expenseDO.Amount:" + expenseDO.getAllowedAmount());
                    ExpLists.remove(k);
                }
            }
        }
        if(viewReportRowIds != null) {
            viewReportStrArr = viewReportRowIds.split(",");
        }
        for (int i=0; viewReportStrArr != null && i < viewReportStrArr.length; i++) {
            String expReportRowId = viewReportStrArr[i];
            ArrayList<DataObject> expReportLists = ExpenseRepository.getInstance().getExpenseReports();
            int expensesReportCount = expReportLists != null ? expReportLists.size() : 0;
            for (int k = expensesReportCount - 1; k >= 0; k--) {
                ExpenseReport expenseReportDO = ((ExpenseReport) expReportLists.get(k));
                if (expReportRowId != null && expReportRowId.equals(expenseReportDO.getReportRowId() + "")) {
                    Logger.logMessage(logTag, "deleteExpensesAfterSubmission", "expenseReportDO.Amount:" + expenseReportDO.getReportTotalAmount());
                    expReportLists.remove(k);
                }
            }
        }
        Logger.logMessage(logTag, "deleteExpensesAfterSubmission", "end");
    }

    /**
     * Returns true when calendar read access is held. Otherwise it asks for it with request code
     * 1000 and returns false, and the result is handled in onRequestPermissionsResult.
     */
    public boolean hasCalendarPermission() {
        Logger.logMessage(logTag, "hasRequiredPermissionsToAccessCalendar", "Start");
        boolean isCalendarPermissionGranted = false;

        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "hasRequiredPermissionsToAccessCalendar", "WRITE_CALENDAR Permission not yet granted. Requesting Permissions");
            }
        } else {
            isCalendarPermissionGranted = true;
        }

        if (!isCalendarPermissionGranted) {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, 1000);
            return false;
        }
        return true;
    }

    /**
     * Returns true when camera access is held. Otherwise it asks with request code 3000 and
     * returns false.
     */
    public boolean hasCameraPermission() {
        Logger.logMessage(logTag, "hasRequiredPermissionsToAccessCamera", "Start");
        boolean isCameraPermissionGranted = false;

        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "hasRequiredPermissionsToAccessCamera", "CAMERA Permission not yet granted. Requesting Permissions");
            }
        } else {
            isCameraPermissionGranted = true;
        }

        if (!isCameraPermissionGranted) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 3000);
            return false;
        }
        return true;
    }

    /**
     * Only checks fine and coarse location and logs what is missing. Unlike the other permission
     * checks it does not ask; callers request code 4000 themselves.
     */
    public boolean hasLocationPermission() {
        Logger.logMessage(logTag, "hasRequiredPermissionsToAccessLocation", "Start");
        boolean isFineLocationPermissionGranted = false;
        boolean isCoarseLocationPermissionGranted = false;

        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "hasRequiredPermissionsToAccessLocation", "ACCESS_FINE_LOCATION Permission not yet granted. Requesting Permissions");
            }
        } else {
            isFineLocationPermissionGranted = true;
        }

        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "hasRequiredPermissionsToAccessLocation", "ACCESS_COARSE_LOCATION Permission not yet granted. Requesting Permissions");
            }
        } else {
            isCoarseLocationPermissionGranted = true;
        }

        // Both fine and coarse location permissions must be granted
        return (isFineLocationPermissionGranted || isCoarseLocationPermissionGranted)
                && isFineLocationPermissionGranted && isCoarseLocationPermissionGranted;
    }

    /**
     * Returns true when audio recording is allowed. Otherwise it asks with request code 2000 and
     * returns false.
     */
    public boolean hasAudioPermission() {
        Logger.logMessage(logTag, "hasRequiredPermissionsToRecordAudio", "Start");
        boolean isRecordAudioPermissionGranted = false;

        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "hasRequiredPermissionsToRecordAudio", "RECORD_AUDIO Permission not yet granted. Requesting Permissions");
            }
        } else {
            isRecordAudioPermissionGranted = true;
        }

        if (!isRecordAudioPermissionGranted) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2000);
            return false;
        }
        return true;
    }

    /**
     * Moves each expense whose row id appears in the comma-separated list from the expense list to
     * the history list and marks it rejected. A trailing comma adds nothing, because split drops
     * trailing empty strings: "12," yields just "12".
     */
    public void moveRejectedExpenses(String rejectedExpRowIds) {
        Logger.logMessage(logTag, "movedRejectedExpensesEBS", "start rejectedExpRowIds:" + rejectedExpRowIds);
        ArrayList<DataObject> ExpHistLists = ExpenseRepository.getInstance().getExpensesHistory();
        String[] rejectedExpRowIdStrArr = rejectedExpRowIds.split(",");
        for (int i = 0; i < rejectedExpRowIdStrArr.length; i++) {
            String rejectedExpRowId = rejectedExpRowIdStrArr[i];
            Logger.logMessage(logTag, "movedRejectedExpensesEBS", "rejectedExpRowId:" + rejectedExpRowId);
            ArrayList<DataObject> ExpLists = ExpenseRepository.getInstance().getExpenses();
            int expenseCount = ExpLists != null ? ExpLists.size() : 0;
            for (int k = expenseCount - 1; k >= 0; k--) {
                Expense viewExpDO = ((Expense) ExpLists.get(k));

                Logger.logMessage(logTag, "movedRejectedExpensesEBS", "Rejection viewExpDO.getExpenseId()2:" + viewExpDO.getExpenseId());
                Logger.logMessage(logTag, "movedRejectedExpensesEBS", "Rejection viewExpDO.getExpenseRowId()2:" + viewExpDO.getExpenseRowId());


                // Matching is by expense row id. The other rejection path in onResume matches by
                // expense id.
                if (String.valueOf(viewExpDO.getExpenseRowId()).equals(rejectedExpRowId)) {
                    viewExpDO.setRejected("Y");
                    ExpLists.remove(k);
                    ExpHistLists.add(viewExpDO);
                }
            }
        }
        Logger.logMessage(logTag, "movedRejectedExpensesEBS", "end");
    }

    /**
     * Stores the fix locally and in AppState. The location must not be null, since its coordinates
     * are read for the log lines.
     */
    protected void receivedLocationUpdate(Location location) {
        lastLocation = location;
        AppState.getInstance().setLastLocation(lastLocation);
        Logger.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "Fetched location.getLatitude(): " + lastLocation.getLatitude());
        Logger.logMessage(logTag, "Overloaded receivedLocationManagerUpdate", "Fetched location.getLongitude(): " + lastLocation.getLongitude());
    }

    /**
     * Records the picker's visibility, hides the grid's page indicator while the picker is open,
     * and resizes the display and picker holders. Opening it also hides the keyboard and pushes
     * the current button titles, labels and preselected index into the picker fragment.
     */
    protected void toggleVisibilityPickerFragment(boolean pickerVisible) {
        Logger.logMessage(logTag, "toggleVisibilityPickerFragmentInFragmentManager", "Start");
        this.pickerVisible = pickerVisible;
        // The radio group exists only once the grid fragment has built its view, so an early call
        // just stores the flag.
        if (quickEntryFragment != null && quickEntryFragment.getRadioGroup() != null) {
            quickEntryFragment.setRadioGroupVisible(!this.pickerVisible);
        }
        if (pickerVisible) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "toggleVisibilityPickerFragmentInFragmentManager", "Render Picker True");
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The picker fragment receives the lists and index from the fields, so these must be
            // filled before the picker is shown.
            updatePickerFragment(fieldIdentifier, fragmentIdentifier, pickerOptions, pickerLabels, selectedPickerIndex);
            adjustScreenForPicker(R.id.activity_springboard_controller_display_holder_outer_linear_layout, View.VISIBLE, R.id.activity_springboard_controller_picker_holder_outer_linearlayout, View.VISIBLE, false);
        } else {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "toggleVisibilityPickerFragmentInFragmentManager", "Render Picker False");
            }
            // Hiding the picker forgets the preselected row, so the next opening recomputes it.
            selectedPickerIndex = -1;
            adjustScreenForPicker(R.id.activity_springboard_controller_display_holder_outer_linear_layout, View.VISIBLE, R.id.activity_springboard_controller_picker_holder_outer_linearlayout, View.GONE, false);
        }
        Logger.logMessage(logTag, "toggleVisibilityPickerFragmentInFragmentManager", "End");
    }

    /*----Shows or hides the progress bar with messages dialog----*/
    protected void toggleProgressBarDialog(boolean progressBarVisible) {
        Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Start");
        this.progressBarVisible = progressBarVisible;
        if (progressBarVisible) {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog True");
            }
            // The wakeLockHeld check keeps acquire and release paired when the dialog is shown
            // twice in a row.
            if (wakeLock != null && !wakeLockHeld) {
                wakeLock.acquire();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                wakeLockHeld = true;
            }
            // FLAG_NOT_TOUCHABLE keeps the user from tapping the screen behind the dialog until it
            // is hidden.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The fragment gets progressMessage at the moment of showing, so callers set the
            // message first.
            updateProgressBarWithMessagesDialogFragment(fieldIdentifier, fragmentIdentifier, progressMessage);
            if (progressFragment != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction().show(progressFragment);
                ft.commit();
            }
        } else {
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "Render Progressbar dialog False");
            }
            if (wakeLock != null && wakeLockHeld) {
                wakeLock.release();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                wakeLockHeld = false;
            }
            Logger.logMessage(logTag, "onResume", "Flat reset FLAG_NOT_TOUCHABLE");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (progressFragment != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction().hide(progressFragment);
                ft.commit();
            }
        }
        Logger.logMessage(logTag, "toggleVisibilityProgressBarWithMessagesDialogInFragmentManager", "End");
    }

    /**
     * @param locationResult Result of resolving current geo location details.
     *                       Update repository with location data
     */
    @Override
    public void onLocationResolved(ExpenseLocation locationResult) {
        ExpenseRepository.getInstance().setCurrentLocation(locationResult);
        if (locationResult != null) {
            Logger.logMessage(logTag, "onLocationResult", "Location: " + locationResult.getLocation());
        } else {
            Logger.logMessage(logTag, "onLocationResult", "Location: null");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logMessage(logTag, "onCreate", "Start");
        super.onCreate(savedInstanceState);
        // The custom toolbar fragment replaces the platform title bar. requestWindowFeature is
        // called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_springboard_controller);
        ExpenseRepository.getInstance().buildCountryMappings(appContext);
        AttendeeUtils.scheduleDefaultAttendeeLoad();
        toolbarTitle = getResources().getString(R.string.toolbar_title_fusion_expenses);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.activity_springboard_controller_container_relative_layout);
        container.setBackgroundColor(ColorPalette.white);
        // The picker holder starts hidden unless pickerVisible is already true.
        adjustScreenForPicker(R.id.activity_springboard_controller_display_holder_outer_linear_layout, View.VISIBLE, R.id.activity_springboard_controller_picker_holder_outer_linearlayout, pickerVisible ? View.VISIBLE : View.GONE, false);

        /*----Start location Service here.----*/
        Logger.logMessage(logTag, "onCreate", "Acquiring Current Location");
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Updates start only when both location permissions are already held. Nothing is requested
        // here, and result code 4000 with no pending tile starts them later.
        if (hasLocationPermission()) {
            startLocationUpdates();
        }

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is created here but only acquired while the progress dialog shows.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "Expenses:Screen-Wake-Lock-Springboard");
        Logger.logMessage(logTag, "onCreate", "End");
    }

    /**
     * Releases what the activity holds: the receiver, a held wake lock with its keep-screen-on
     * flag, the location client and any pending geocode.
     */
    @Override
    protected void onDestroy() {
        Logger.logMessage(logTag, "onDestroy", "Start");
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
        if (wakeLock != null && wakeLockHeld) {
            wakeLock.release();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeLockHeld = false;
        }
        if (locationUpdater != null) {
            locationUpdater.stop();
        }
        if (locationTask != null) {
            locationTask.cancel(true);
        }
        Logger.logMessage(logTag, "onDestroy", "End");
    }

    /**
     * setIntent makes the next onResume read the new intent's origin and action extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logMessage(logTag, "onNewIntent", "Start");
        setIntent(intent);
        Logger.logMessage(logTag, "onNewIntent", "End");
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        Logger.logMessage(logTag, "onPause", "Start");
        super.onPause();
        // A pending type choice is dropped and the picker closes when the screen leaves the front.
        // The receiver is unregistered so no events arrive in the background.
        selectedField = null;
        toggleVisibilityPickerFragment(false);
        AppState.getInstance().setCurrentViewIdentifier(-1);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
        Logger.logMessage(logTag, "onPause", "End");
    }

    /**
     * Each request code opens the screen that asked for it, or shows a toast when any requested
     * permission is denied. Code 4000 resumes the tile in pendingActivityOrigin, or starts
     * location updates when no tile is pending.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.logMessage(logTag, "onRequestPermissionsResult", "Start");
        Logger.logMessage(logTag, "onRequestPermissionsResult", "Request Code: " + requestCode);

        if (requestCode == 1000) {
            boolean permissionsGranted = true;
            // One denied permission in the result marks the whole request as denied.
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    permissionsGranted = false;
                    break;
                }
            }
            if (!permissionsGranted) {
                Toast.makeText(this, "No permission to access calendar", Toast.LENGTH_LONG).show();
            } else {
                Intent i = new Intent(this, CalendarViewController.class);
                i.putExtra("IntentOriginActivity", 50020);
                startActivity(i);
            }
        } else if (requestCode == 2000) {
            boolean permissionsGranted = true;
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    permissionsGranted = false;
                    break;
                }
            }
            if (!permissionsGranted) {
                Toast.makeText(this, "No permission to record audio", Toast.LENGTH_LONG).show();
            } else {
                Intent i = new Intent(this, VoiceViewController.class);
                i.putExtra("IntentOriginActivity", 50025);
                startActivity(i);
            }

        } else if (requestCode == 3000) {
            boolean permissionsGranted = true;
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    permissionsGranted = false;
                    break;
                }
            }
            if (!permissionsGranted) {
                Toast.makeText(this, "No permission to access camera", Toast.LENGTH_LONG).show();
            } else {
                Intent i = new Intent(this, DeviceCameraActivity.class);
                i.putExtra("IntentOriginActivity", 50030);
                startActivity(i);
            }
        } else if (requestCode == 4000) {
            boolean permissionsGranted = true;
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    permissionsGranted = false;
                    break;
                }
            }
            if (!permissionsGranted) {
                Toast.makeText(this, "No permission to access location", Toast.LENGTH_LONG).show();
            } else {
                // The tile remembered before the request decides which mileage or detail action
                // now runs.
                if(pendingActivityOrigin == 15235){
                    Intent i = new Intent(this, DetailViewController.class);
                    i.putExtra("IntentOriginActivity", 50035);
                    i.putExtra("DetailViewForMileage", "N");
                    startActivity(i);
                }else if(pendingActivityOrigin == 15240){
                    openMileageDetail();
                }else if(pendingActivityOrigin == 15241){
                    saveMileageExpense();
                }else
                    startLocationUpdates();
            }
        }
        Logger.logMessage(logTag, "onRequestPermissionsResult", "End");
    }

    /**
     * Runs on every return to the screen. It registers the receiver, reads and clears the intent's
     * origin and action, loads serverVersion from the profile, and rebuilds local data and
     * fragments. It then handles the action sent by origin 50090 or shows the sync message, and
     * may start a sync 500 ms later.
     */
    @Override
    public void onResume() {
        Logger.logMessage(logTag, "onResume", "Start");
        super.onResume();
        // 15000 is the view identifier AppState holds while this screen is in front; onPause
        // resets it to -1.
        AppState.getInstance().setCurrentViewIdentifier(15000);
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, new IntentFilter("expenses_field_factory_adapter_events"));
        boolean performSync = false;
        Intent intent = getIntent();
        int originActivity = intent.getIntExtra("IntentOriginActivity", -1);
        // Overwriting the extras with empty strings keeps a later resume from repeating the same
        // action. A String under IntentOriginActivity makes getIntExtra return the default -1.
        intent.putExtra("IntentOriginActivity", "");
        String action = intent.getStringExtra("IntentAction");
        intent.putExtra("IntentAction", "");
        Logger.logMessage(logTag, "onResume", "Intent Originated From: " + originActivity);
        Logger.logMessage(logTag, "onResume", "Intent Action: " + action);
        ArrayList<DataObject> profileEntries = ExpenseRepository.getInstance().getProfileAttributes();
        int profileEntryCount = profileEntries != null ? profileEntries.size() : 0;
        if (profileEntryCount > 0) {
            userProfile = (ExpenseProfile) profileEntries.get(0);
            if (userProfile != null) {
                String serverVersionText = userProfile.getServerVersion();
                // A profile without a server version leaves serverVersion at 0. Positive, zero and
                // negative values select different paths in the picker, save and submission code.
                serverVersion = serverVersionText != null ? Double.parseDouble(serverVersionText) : 0;
            }
        }
        // While a sync runs elsewhere this whole block is skipped. The sync-in-progress branch
        // below rebuilds the screen instead.
        if (!AppState.getInstance().isSyncInProgress()) {
            String requestResultStatus = intent.getStringExtra("RequestResultStatus");
            // A failed request or a logout action leaves the current expense and its receipts
            // untouched. Every other online resume starts from a fresh default expense.
            if (("WSN_COMPLETED_WITH_FAILURE".equals(requestResultStatus))
                    || ("CLOSE_SPRINGBOARD_SHOW_LOGIN".equals(action))) {
                //No Operation. Don't perform Sync
            } else {
                AppState.getInstance().clearExpenseReceipts();
                currentExpense = new Expense("Expense");
                currentExpense = currentExpense.createDefaultExpense();
                // Demo users never get an automatic sync from this check.
                if (!AppState.getInstance().isDemoUser()) {
                    if (userProfile != null) {
                        String syncFrequency = userProfile.getSyncFrequency();
                        Date lastSyncDate = userProfile.getLastSyncDate();
                        // The formatter is used only for the two log lines.
                        DateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
                        if (lastSyncDate != null) {
                            Calendar calendar = Calendar.getInstance();
                            int pastDays = -1;
                            // The threshold is now minus the sync interval, and a sync is due when
                            // it is later than the last sync. Example: weekly with a last sync 10
                            // days ago gives now minus 7 days, which is later, so a sync is due. A
                            // last sync 3 days ago does not trigger one. An unknown frequency
                            // falls back to one day.
                            if (getResources().getString(R.string.generic_label_sync_frequency_daily).equals(syncFrequency)) {
                                pastDays = -1;
                                calendar.add(Calendar.DATE, pastDays);
                            } else if (getResources().getString(R.string.generic_label_sync_frequency_weekly).equals(syncFrequency)) {
                                pastDays = -7;
                                calendar.add(Calendar.DATE, pastDays);
                            } else if (getResources().getString(R.string.generic_label_sync_frequency_monthly).equals(syncFrequency)) {
                                calendar.add(Calendar.MONTH, -1);
                            } else if (getResources().getString(R.string.generic_label_sync_frequency_manual).equals(syncFrequency)) {
                                // Manual frequency moves the threshold far into the past, so only
                                // a missing last sync date triggers a sync.
                                pastDays = -999999;
                                calendar.add(Calendar.DATE, pastDays);
                            } else {
                                calendar.add(Calendar.DATE, pastDays);
                            }

                            Date dateToCompare = calendar.getTime();
                            Logger.logMessage(logTag, "onResume", "Profile Attributes last sync date: " + sdf.format(lastSyncDate));
                            Logger.logMessage(logTag, "onResume", "Profile Attributes current date minus sync frequency: " + sdf.format(dateToCompare));

                            if (dateToCompare.compareTo(lastSyncDate) > 0) {
                                performSync = true;
                            }
                        } else {
                            performSync = true;
                        }
                    } else {
                        performSync = true;
                    }
                }
            }
            // Every resume outside a sync reloads the repository data and rebuilds the fragments,
            // including the failure and logout cases that keep the current expense.
            loadLocalDataStructures();
            recreate();
        }
        // Origin 50090 carries an action that this screen must carry out.
        if (originActivity == 50090) {

            if ("CLOSE_SPRINGBOARD_SHOW_LOGIN".equals(action)) {
                // The springboard closes before the login screen is started, so going back from
                // login does not return here.
                finish();
                Intent i = new Intent(appContext, LoginViewController.class);
                // Return to the existing login page, clearing the activities above it
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            } else if ("CLOSE_PROGRESSBAR_ON_SPRINGBOARD".equals(action)) {
                loadLocalDataStructures();
                toggleProgressBarDialog(false);
            } else if ("LOGIN_SUCCESS_PERFORM_SYNC_SPRINGBOARDUI".equals(action)) {
                performSync = true;
            } else if ("SHOW_SETTINGS".equals(action)) {
                // Resets the expense and rebuilds before opening settings. No automatic sync
                // follows this action.
                currentExpense = new Expense("Expense");
                currentExpense = currentExpense.createDefaultExpense();
                loadLocalDataStructures();
                recreate();
                Intent i = new Intent(this, SettingsViewController.class);
                i.putExtra("IntentAction", "AutoIntentTransferAction");
                startActivity(i);
                performSync = false;
            } else if ("SHOW_SUBMIT_LIST".equals(action)) {
                // The progress dialog is shown at once, and each outcome below either hides it
                // after a delay or replaces it with an alert.
                toggleProgressBarDialog(true);
                String arrivalEventData = intent.getStringExtra("IntentTransferData");
                String submitStatus = intent.getStringExtra("SubmitStatus");
                String submittedExpenseRowIds = intent.getStringExtra("SubmittedExpenseRowIds");
                String savedReportRowIds = intent.getStringExtra("SavedReportRowIds");
                String expenseReportNumber = intent.getStringExtra("ExpenseReportNumber");
                String rejectedExpenseIds = intent.getStringExtra("RejectedExpenseIds");
                String EBSReportParts = intent.getStringExtra("EBS_REPORT_PARTS");

                Logger.logMessage(logTag, "onResume", "Intent Data String: " + arrivalEventData);
                Logger.logMessage(logTag, "onResume", "Submit Status: " + submitStatus);
                Logger.logMessage(logTag, "onResume", "Expense Report Number: " + expenseReportNumber);
                Logger.logMessage(logTag, "onResume", "Rejected Expense Ids: " + rejectedExpenseIds);
                Logger.logMessage(logTag, "onResume", "EBS Report Parts: " + EBSReportParts);
                Logger.logMessage(logTag, "onResume", "submitted expRowIds: " + submittedExpenseRowIds);
                Logger.logMessage(logTag, "onResume", "submitted savedReportRowIds: " + savedReportRowIds);
                // On a transport failure the dialog closes and an alert explains it. A status
                // naming either login service gives the login-failed text; any other non-empty
                // status gives the severe-error text.
                if ("WSN_FAILURE".equals(arrivalEventData)) {
                    progressBarVisible = false;
                    toggleProgressBarDialog(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Submission Response");
                    String errorMessage = getResources().getString(R.string.alert_label_error_submitting_report);
                    if (submitStatus != null && !"".equals(submitStatus)) {
                        if ("EBSLogin".equals(submitStatus) || "FusionLogin".equals(submitStatus)) {
                            errorMessage = getResources().getString(R.string.alert_label_login_server_failed);
                        } else {
                            errorMessage = getResources().getString(R.string.alert_label_login_severe_application_error);
                        }
                    }
                    builder.setMessage(errorMessage);
                    builder.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } else {
                    // EBS expenses: several statuses arrive in one String
                    String[] EBSReportPartsArr = new String[0];
                    if(EBSReportParts != null) {
                        EBSReportPartsArr = EBSReportParts.split("EXM_EBS_PIPELINE_DELIMITER");
                    }
                    String rejectedExpRowIds = "";
                    // The parts string is only broken down when serverVersion is negative and it holds
                    // more than one part. Each part is "code:rowId", where code 0 means submitted,
                    // 1 saved and 3 rejected. Example: parts "0:11" and "3:12" give one submitted
                    // and one rejected part with rejected ids "12,". That matches only the final
                    // sum branch, so the status becomes "1".
                    if (serverVersion < 0 && EBSReportPartsArr.length > 1){
                        int submittedCount = 0;
                        int savedCount = 0;
                        int rejectedCount = 0;
                        for(int k=0; k < EBSReportPartsArr.length; k++){
                            String[] ebsReportPart = EBSReportPartsArr[k].split(":");
                            if(ebsReportPart[0].equals("0"))
                                submittedCount++;
                            else if(ebsReportPart[0].equals("1"))
                                savedCount++;
                            else if(ebsReportPart[0].equals("3")) {
                                rejectedExpRowIds = rejectedExpRowIds + ebsReportPart[1] +",";
                                rejectedCount++;
                            }
                        }Logger.logMessage(logTag, "onResume", "submittedCount: "+submittedCount+" savedCount:"+savedCount+" ebsReportPart.length:"+EBSReportPartsArr.length+" rejectedExpRowIds:"+rejectedExpRowIds);
                        // The checks run in order, so a list made only of submitted parts takes
                        // the first branch. Parts whose code is not 0, 1 or 3 match no branch and
                        // leave progressMessage and submitStatus as received.
                        if(submittedCount == EBSReportPartsArr.length) {
                            progressMessage = getResources().getString(R.string.background_event_were_submitted_successfully);
                            submitStatus = "0";
                        }else if(savedCount == EBSReportPartsArr.length) {
                            progressMessage = getResources().getString(R.string.background_event_were_saved_successfully);
                            submitStatus = "1";
                        }else if(rejectedCount == EBSReportPartsArr.length) {
                            progressMessage = getResources().getString(R.string.background_event_used_cc_transaction_in_report);
                            submitStatus = "3";
                        }else if(submittedCount + savedCount == EBSReportPartsArr.length) {
                            progressMessage = getResources().getString(R.string.background_event_were_submitted_saved_successfully);
                            submitStatus = "1";
                        }else if(submittedCount + savedCount + rejectedCount == EBSReportPartsArr.length) {
                            progressMessage = getResources().getString(R.string.background_event_were_submitted_saved_rejected_successfully);
                            submitStatus = "1";
                        }
                    }else if(submitStatus != null && (submitStatus.equals("0"))){
                            // Status 0 with no parts breakdown reports a single submitted report,
                            // with its number filled into the text.
                            progressMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_was_submitted_successfully), expenseReportNumber);
                    }else if(submitStatus != null && (submitStatus.equals("1"))){
                        // A missing, empty, "EXMNULL" or blank submission message falls back to
                        // the saved-not-submitted text. Otherwise a negative serverVersion appends
                        // the profile's message to that text, and a non-negative one replaces
                        // {REPORT_NUM} in the profile's message with the report number.
                        if(userProfile == null || (userProfile.getSubmissionMessage() == null) || ("".equals(userProfile.getSubmissionMessage())) ||
                                ("EXMNULL".equals(userProfile.getSubmissionMessage())) || (ExpenseUtils.cleanString(userProfile.getSubmissionMessage()).length() <= 0)) {
                            progressMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_was_not_submitted_successfully_saved), expenseReportNumber);
                        }else{
                            if(serverVersion < 0) {
                                progressMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_was_not_submitted_successfully_saved), expenseReportNumber);
                                progressMessage = progressMessage + "\n" + userProfile.getSubmissionMessage();
                            }else
                                progressMessage = userProfile.getSubmissionMessage().replace("{REPORT_NUM}", expenseReportNumber);
                        }
                    }else if(submitStatus != null && (submitStatus.equals("2"))) {
                        progressMessage = getResources().getString(R.string.alert_label_error_submitting_report);
                    }else if(submitStatus != null && (submitStatus.equals("3"))) {
                        if(serverVersion < 0){
                            progressMessage = getResources().getString(R.string.background_event_used_cc_transaction_in_report);
                            // With a negative serverVersion, status 3 carries the rejected row ids in the
                            // report-number extra. They are moved below by row id.
                            rejectedExpRowIds = expenseReportNumber;
                        }
                        else
                            progressMessage = getResources().getString(R.string.alert_label_some_expenses_in_the_report_are_invalid);
                    }
                    // Status 0 or 1 keeps the dialog up for 2 seconds. It then empties the
                    // attachment, attendee and receipt lists, removes the submitted expenses and
                    // saved reports, hides the dialog and rebuilds.
                    if ((submitStatus != null) && ((submitStatus.equals("0")) || (submitStatus.equals("1")))) {
                        toggleProgressBarDialog(true);
                        // Copied into finals so the delayed runnable can read them.
                        final String finalSavedReportRowIds = savedReportRowIds;
                        final String finalSubmittedRows = submittedExpenseRowIds;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Empty the singleton list of Attachments after the Submission of the report is complete
                                AppState.getInstance().clearReportAttachments();
                                AppState.getInstance().clearAttendees();
                                AppState.getInstance().clearExpenseReceipts();
                                Logger.logMessage(logTag, "onResume", "Singleton Report Attachment List Emptied");
                                Logger.logMessage(logTag, "onResume", "Singleton Attendee List Emptied");
                                Logger.logMessage(logTag, "onResume", "Singleton Attachment List Emptied");
                                deleteExpensesAfterSubmission(finalSubmittedRows, finalSavedReportRowIds);
                                progressBarVisible = false;
                                toggleProgressBarDialog(false);
                                recreate();
                            }
                        }, 2000);
                    }else if ((submitStatus != null) && ((submitStatus.equals("2")))){
                        progressBarVisible = false;
                        toggleProgressBarDialog(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Fusion Expenses");
                        builder.setMessage(progressMessage);
                        builder.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                    else if ((submitStatus != null) && ((submitStatus.equals("3")))) {
                        // With a negative serverVersion, status 3 moves the rejected rows at once
                        // and clears the attachment, attendee and receipt lists after 2 seconds.
                        // Other versions show an alert and move rejected expenses by expense id.
                        if(serverVersion < 0) {
                            toggleProgressBarDialog(true);
                            moveRejectedExpenses(rejectedExpRowIds);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppState.getInstance().clearReportAttachments();
                                    AppState.getInstance().clearAttendees();
                                    AppState.getInstance().clearExpenseReceipts();
                                    Logger.logMessage(logTag, "onResume", "Singleton Report Attachment List Emptied");
                                    Logger.logMessage(logTag, "onResume", "Singleton Attendee List Emptied");
                                    Logger.logMessage(logTag, "onResume", "Singleton Attachment List Emptied");
                                    toggleProgressBarDialog(false);
                                }
                            }, 2000);
                        }else{
                            progressBarVisible = false;
                            toggleProgressBarDialog(false);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("Fusion Expenses");
                            builder.setMessage(progressMessage);
                            builder.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.create().show();

                            // The ids come from the RejectedExpenseIds extra as a comma-separated
                            // list, and each matching expense moves to history marked rejected.
                            String[] rejectedExpenseIdsArr = rejectedExpenseIds.split(",");
                            ArrayList<DataObject> ExpHistLists = ExpenseRepository.getInstance().getExpensesHistory();

                            for (int k = 0; k < rejectedExpenseIdsArr.length; k++) {
                                String rejectedId = rejectedExpenseIdsArr[k];
                                Logger.logMessage(logTag, "onResume", "rejectedId:" + rejectedId);
                                ArrayList<DataObject> ExpLists = ExpenseRepository.getInstance().getExpenses();
                                int expenseCount = ExpLists != null ? ExpLists.size() : 0;
                                for (int i = expenseCount - 1; i >= 0; i--) {
                                    Expense viewExpDO = ((Expense) ExpLists.get(i));

                                    Logger.logMessage(logTag, "onResume", "Rejection viewExpDO.getExpenseId()2:" + viewExpDO.getExpenseId());
                                    Logger.logMessage(logTag, "onResume", "Rejection viewExpDO.getExpenseRowId()2:" + viewExpDO.getExpenseRowId());

                                    if (String.valueOf(viewExpDO.getExpenseId()).equals(rejectedId)) {
                                        viewExpDO.setRejected("Y");
                                        ExpLists.remove(i);
                                        ExpHistLists.add(viewExpDO);
                                    }
                                }
                            }
                        }

                    }
                }

            } else if ("SHOW_LIST_VIEW_UI".equals(action)) {
                // These three actions open a list view directly, flagged AutoIntentTransferAction.
                Intent i = new Intent(this, ListViewController.class);
                i.putExtra("IntentOriginActivity", 50005);
                i.putExtra("IntentTargetIdentifier", 55005);
                i.putExtra("IntentAction", "AutoIntentTransferAction");
                i.putExtra("IntentTransferData", -1);
                startActivity(i);
            } else if ("SHOW_APPROVAL_REPORTS_UI".equals(action)) {
                Intent i = new Intent(this, ListViewController.class);
                i.putExtra("IntentOriginActivity", 50040);
                i.putExtra("IntentTargetIdentifier", 55035);
                i.putExtra("IntentAction", "AutoIntentTransferAction");
                i.putExtra("IntentTransferData", -1);
                startActivity(i);
            } else if ("SHOW_SUBMITTED_REPORTS_UI".equals(action)) {
                Intent i = new Intent(appContext, ListViewController.class);
                i.putExtra("IntentOriginActivity", 50045);
                i.putExtra("IntentTargetIdentifier", 55050);
                i.putExtra("IntentAction", "AutoIntentTransferAction");
                i.putExtra("IntentTransferData", -1);
                startActivity(i);
            } else if ("SHOW_UPLOAD_UI".equals(action)) {
                String arrivalEventData = intent.getStringExtra("IntentTransferData");
                if (arrivalEventData != null) {
                    // Each entry reads "id:status:message", and entries are separated by the
                    // EXM_PIPELINE_DELIMITER token. Status S counts as submitted, R as rejected,
                    // and any other status as failed. Entries that do not split into exactly three
                    // parts are not counted.
                    String[] status = arrivalEventData.split("EXM_PIPELINE_DELIMITER");
                    // The total reported is one less than the number of pieces. Example: a string
                    // starting with the delimiter and holding "1:S:a" and "2:R:b" splits into
                    // three pieces, so the total is 2 with 1 submitted and 1 rejected.
                    int statusCount = status.length - 1;
                    int submittedCount=0, failedCount=0, rejectedCount=0;

                    for(int s=0; s<status.length; s++){
                        String[] splitIds = status[s].split(":");

                        if(splitIds.length == 3){
                            String expId = splitIds[0];
                            String expStatus = splitIds[1];
                            String expMessage = splitIds[2];

                            if("S".equals(expStatus))
                                submittedCount++;
                            else if("R".equals(expStatus))
                                rejectedCount++;
                            else
                                failedCount++;
                        }
                    }
                    int nonSubmittedCount = rejectedCount + failedCount;

                    // When the failed count equals that total the dialog is replaced by an upload
                    // error alert.
                    if (failedCount == statusCount) {
                        progressBarVisible = false;
                        toggleProgressBarDialog(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Fusion Expenses");
                        builder.setMessage(getResources().getString(R.string.alert_label_error_uploading_expenses));
                        builder.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    } else {
                        // Zero or one success uses the singular text and more uses the plural,
                        // each filled with the success count and the total.
                        if (submittedCount == 0) { // All Expense Scanning failed
                            progressMessage = ExpenseUtils.fillTwoPlaceholders(getResources().getString(R.string.background_event_upload_expense_message), submittedCount + "", statusCount+"");
                        } else if (submittedCount == 1) { // A single expense was scanned successfully
                            progressMessage = ExpenseUtils.fillTwoPlaceholders(getResources().getString(R.string.background_event_upload_expense_message), submittedCount + "", statusCount+"");
                        } else if (submittedCount >= 1) { // Multiple expenses were scanned successfully
                            progressMessage = ExpenseUtils.fillTwoPlaceholders(getResources().getString(R.string.background_event_upload_expenses_message), submittedCount + "", statusCount+"");
                        }

                        // If at least one expense failed to be imported
                        if(nonSubmittedCount > 0){
                            progressMessage = progressMessage+ ". " + ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_failed), nonSubmittedCount + "");
                        }
                        toggleProgressBarDialog(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBarVisible = false;
                                toggleProgressBarDialog(false);
                            }
                        }, 2000);
                    }
                }else{
                    toggleProgressBarDialog(true);
                }
            } else if ("SHOW_APPROVALS_UI".equals(action)) {
                String arrivalEventData = intent.getStringExtra("ApprovalStatus");
                if (arrivalEventData != null) {
                    Logger.logMessage(logTag, "onResume", "Approval Status: " + arrivalEventData);
                    // Success shows the changed-status text for 2 seconds. Any other status shows
                    // an error alert, and a missing status leaves the dialog open.
                    if ("SUCCESS".equals(arrivalEventData)) {
                        progressMessage = ExpenseUtils.fillPlaceholder(getResources().getString(R.string.background_event_approval_status_changed_successfully), "");
                        toggleProgressBarDialog(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toggleProgressBarDialog(false);
                            }
                        }, 2000);
                    } else {
                        progressBarVisible = false;
                        toggleProgressBarDialog(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Fusion Expenses");
                        builder.setMessage(getResources().getString(R.string.alert_label_error_approving_reports));
                        builder.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                }else{
                    toggleProgressBarDialog(true);
                }
            } else if ("SYNC_IN_PROGRESS_SPRINGBOARDUI".equals(action)) {
                // The list fragment is held back while the sync reports progress.
                showExpenseList = false;
                String messageStr = intent.getStringExtra("IntentTransferData");
                String requestResultStr = intent.getStringExtra("RequestResultStatus");
                Logger.logMessage(logTag, "onResume", "Message String: " + messageStr);
                Logger.logMessage(logTag, "onResume", "Request Result String: " + requestResultStr);

                //  In progress status
                if ("WSN_IN_PROGRESS_WITHOUT_ISSUES".equals(requestResultStr)) {
                    // Each known progress text from the sync is shown as its localized resource
                    // string. An unrecognized text is shown as it arrived.
                    if ("Syncing category fields".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_category_fields);
                        toggleProgressBarDialog(true);
                    } else if ("Syncing projects and tasks".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_projects);
                        toggleProgressBarDialog(true);
                    }else if ("Syncing tax codes".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_tax);
                        toggleProgressBarDialog(true);
                    } else if ("Syncing companies and cost centers".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_company);
                        toggleProgressBarDialog(true);
                    } else if ("Syncing currencies and rates".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_currencies);
                        toggleProgressBarDialog(true);
                    } else if ("Syncing countries".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_countries);
                        toggleProgressBarDialog(true);
                    } else if ("Syncing templates and types".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_templates);
                        toggleProgressBarDialog(true);
                    } else if ("Syncing mileage policies".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_mileage_policies);
                        toggleProgressBarDialog(true);
                    }else if ("Syncing policy expense type map".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_policy_expense_type_map);
                        toggleProgressBarDialog(true);
                    }else if ("Syncing lookup values".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_lookup_values);
                        toggleProgressBarDialog(true);
                    }else if ("Syncing policies".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_policies);
                        toggleProgressBarDialog(true);
                    } else if ("Syncing credit card expenses".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_credit_card_expenses);
                        toggleProgressBarDialog(true);
                    } else if ("Syncing approval reports".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_approval_reports);
                        toggleProgressBarDialog(true);
                    } else if ("Syncing descriptive flex fields".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_descriptive_flex_fields);
                        toggleProgressBarDialog(true);
                    } else if ("Sync successful".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_sync_success);
                        toggleProgressBarDialog(true);
                    } else if ("Syncing data".equals(messageStr)) {
                        progressMessage = getResources().getString(R.string.background_event_syncing_data);
                        toggleProgressBarDialog(true);
                    } else {
                        progressMessage = messageStr;
                        toggleProgressBarDialog(true);
                    }
                }

                // Completed Successfully status
                else if ("WSN_COMPLETED_SUCCESSFULLY".equals(requestResultStr)) {
                    // Completion keeps the dialog open with the success text; nothing in this
                    // branch hides it.
                    progressMessage = getResources().getString(R.string.background_event_sync_success);
                    toggleProgressBarDialog(true);
                }

                // Completed with error status
                else {
                    // An error message reads "service, delimiter, code". Anything else keeps the
                    // empty service name and code -1. The alert text depends only on the service
                    // name: the login and profile services give the login-failed text, and any
                    // other gives the severe-error text.
                    String[] parts = messageStr.split("EXM_PIPELINE_DELIMITER");
                    String serviceName = "";
                    int responseCodeVal = -1;
                    if (parts.length == 2) {
                        serviceName = parts[0];
                        try {
                            responseCodeVal = Integer.parseInt(parts[1]);
                        }
                        catch(NumberFormatException nfe) {
                            responseCodeVal = -1;
                            Logger.logException(logTag, "onResume", nfe);
                        }
                    }

                    Logger.logMessage(logTag, "onResume", "Response Code: " + responseCodeVal);
                    Logger.logMessage(logTag, "onResume", "Service Name: " + serviceName);

                    String alertMessage = "";
                    if ("EBSLogin".equals(serviceName) || "findProfileAttribute".equals(serviceName)) {
                        alertMessage += getResources().getString(R.string.alert_label_login_server_failed);
                    }else {
                        alertMessage += getResources().getString(R.string.alert_label_login_severe_application_error);
                    }

                    Logger.logMessage(logTag, "onResume", "Alert Message: " + alertMessage);
                    toggleProgressBarDialog(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(alertMessage);
                    builder.setPositiveButton(getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
                // A running sync reports here, so no new sync is started.
                performSync = false;
            }
        } else if (AppState.getInstance().isSyncInProgress()) {
            // A sync already running elsewhere still gets a fresh expense and a rebuild, with the
            // syncing message in the dialog.
            AppState.getInstance().clearExpenseReceipts();
            currentExpense = new Expense("Expense");
            currentExpense = currentExpense.createDefaultExpense();
            loadLocalDataStructures();
            recreate();
            // While a sync is in progress the screen is rebuilt from local data, and the progress dialog shows
            // the syncing message.
            progressMessage = getResources().getString(R.string.background_event_syncing_data);
            toggleProgressBarDialog(true);
        }
        Logger.logMessage(logTag, "onResume", "Perform sync on springboard: " + ((performSync) ? "Yes" : "No"));
        Logger.logMessage(logTag, "onResume", "isSyncInProgress: " + ((AppState.getInstance().isSyncInProgress()) ? "Yes" : "No"));
        if (performSync && !AppState.getInstance().isSyncInProgress()) {

            String dataString = null;
            try {
                ExpenseJsonSerializer jsonUtil = new ExpenseJsonSerializer();
                if (userProfile == null) {
                    // Without a profile from onResume, the validator's first profile is used.
                    userProfile = ExpenseValidator.getFirstProfile();
                }
                // Serializing here only tests that the profile can be turned into JSON. The
                // request that is sent is built again in the delayed runnable, after the password
                // is decoded.
                dataString = "SYNC_SPRINGBOARDUI_SYNC_SPRINGBOARDUIEXM_PIPELINE_DELIMITER" + jsonUtil.toJsonObject(userProfile);
            } catch (Exception e) {
                Logger.logException(logTag, "onResume", e);
            }

            // A profile that cannot be serialized stops the app. The alert's only button closes
            // every activity, and the window ignores touches behind it.
            if (dataString == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Fusion Expenses");
                builder.setMessage(getResources().getString(R.string.alert_label_error_user_configuration));
                builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.logMessage(logTag, "loginAlertDialog - onClick", "Close the app");
                        finish();
                        activity.finishAffinity();
                    }
                });
                builder.create().show();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                // The sync is dispatched 500 ms after onResume, from the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncRequested = true;
                        // The profile is read again in case none was available earlier.
                        if (userProfile == null) {
                            ArrayList<DataObject> profileEntries = ExpenseRepository.getInstance().getProfileAttributes();
                            int profileEntryCount = profileEntries != null ? profileEntries.size() : 0;
                            if (profileEntryCount > 0) {
                                userProfile = (ExpenseProfile) profileEntries.get(0);
                            }
                        }
                        // The stored password is kept encoded. It is decoded only for this sync
                        // request and set back from encodedPassword after dispatch, so the profile
                        // stays encoded between syncs. "EXMNULL", "null" and empty are treated as
                        // no password.
                        if ((userProfile != null) && (userProfile.getPassword() != null) && (!"EXMNULL".equals(userProfile.getPassword()))
                                && (!"null".equals(userProfile.getPassword())) && (!"".equals(userProfile.getPassword()))) {
                            try {
                                encodedPassword = userProfile.getPassword();
                                byte[] data = Base64.decode(userProfile.getPassword(), Base64.DEFAULT);
                                String text = new String(data, "UTF-8");
                                userProfile.setPassword(text);
                                AppState.getInstance().setPassword(text);
                            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                                Logger.logException(logTag, "onResume", e);
                            }
                        }
                        progressMessage = getResources().getString(R.string.background_event_syncing_data);
                        toggleProgressBarDialog(true);
                        Logger.logMessage(logTag, "onResume", "Variable isDemoMode value: " + ((AppState.getInstance().isDemoUser()) ? "True" : "False"));

                        if (AppState.getInstance().isDemoUser()) {
                            //This Code is for DEMO Mode Only
                            AppState.getInstance().setSyncInProgress(false);
                            AppState.getInstance().setDemo(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressMessage = "Syncing category fields";
                                    toggleProgressBarDialog(true);
                                }
                            }, 2000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressMessage = "Syncing companies and cost centers";
                                    toggleProgressBarDialog(true);
                                }
                            }, 3000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressMessage = "Syncing projects and tasks";
                                    toggleProgressBarDialog(true);
                                }
                            }, 4000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressMessage = "Syncing currencies and rates";
                                    toggleProgressBarDialog(true);
                                }
                            }, 5000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressMessage = "Syncing countries";
                                    toggleProgressBarDialog(true);
                                }
                            }, 6000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressMessage = "Syncing countries";
                                    toggleProgressBarDialog(true);
                                }
                            }, 7000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressMessage = "Syncing templates and types";
                                    toggleProgressBarDialog(true);
                                }
                            }, 8000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressMessage = "Syncing credit card expenses";
                                    toggleProgressBarDialog(true);
                                }
                            }, 9000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressMessage = "Syncing approval reports";
                                    toggleProgressBarDialog(true);
                                }
                            }, 10000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressMessage = "Sync successful";
                                    toggleProgressBarDialog(true);
                                }
                            }, 11000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog closes at 12 seconds only if the last timed
                                    // message is still showing.
                                    if (progressMessage.equals("Sync successful")) {
                                        toggleProgressBarDialog(false);
                                    }
                                }
                            }, 12000);
                        } else {
                            // The real sync sends the profile JSON, with the decoded password, to
                            // a new plugin instance. The log gets a copy whose "Password" value
                            // has been passed through maskQuotedValue.
                            ExpenseJsonSerializer jsonUtil = new ExpenseJsonSerializer();
                            String dataString = "SYNC_SPRINGBOARDUI_SYNC_SPRINGBOARDUIEXM_PIPELINE_DELIMITER" + jsonUtil.toJsonObject(userProfile);
                            // send command to ExpensesAppCordovaPlugin
                            String ClkDataString = "";
                            ClkDataString = ExpenseUtils.maskQuotedValue(dataString, "\"Password\":");
                            Logger.logMessage(logTag, "onResume", "Sync details string:" + ClkDataString);
                            ExpensesAppCordovaPlugin plugin = new ExpensesAppCordovaPlugin();
                            Intent intent = new Intent();
                            intent.putExtra("DataObjectJSON", dataString);
                            plugin.onActivityResult(Activity.RESULT_OK, intent);
                        }
                        // encodedPassword is set once a stored password was found above.
                        // Otherwise the profile's password was never changed.
                        if (encodedPassword != null) {
                            userProfile.setPassword(encodedPassword);
                        }
                        // Records that this screen, view 15000, started the plugin call by a tap.
                        AppState.getInstance().setCordovaInvokedByViewIdentifier(15000);
                        AppState.getInstance().setCordovaInvokedByActionIdentifier(15000);
                        AppState.getInstance().setCordovaInvokedByGesture("TAP_ON_THE_ENTRY");
                    }
                }, 500);
            }
        }
        Logger.logMessage(logTag, "onResume", "End");
    }

    /**
     * Does not call the platform recreate, so the activity is never destroyed. It rebuilds the
     * fragments from current state and refreshes the toolbar with the settings icon.
     */
    @Override
    public void recreate() {
        Logger.logMessage(logTag, "recreate", "Start");
        createViewControllerFragments();
        updateToolbarFragment(toolbarTitle, null, 0, null, R.drawable.ic_settings);
        Logger.logMessage(logTag, "recreate", "End");
    }

    /**
     * Builds either the quick-entry row or the paged tile grid from the field list in its
     * arguments, and turns each touch and text change into a local broadcast for the controller.
     * The controller reads currentPage and iconsPerPage to turn a tile tap into an index.
     */
    public static class QuickEntryFragment extends Fragment {

        /**
         * Kept current by the pager's page listener and by the grid sizing, and read by the
         * controller when a tile is tapped.
         */
        private int currentPage = 0;
        private int iconsPerPage = 0;
        /**
         * One SpringboardFragment per grid page, in display order.
         */
        List<androidx.fragment.app.Fragment> pages = new ArrayList<androidx.fragment.app.Fragment>(0);
        RadioGroup radioGroup;

        /**
         * Set by the controller before the view is built, so the page indicator starts hidden
         * while the picker is open.
         */
        private boolean radioGroupVisible = true;

        public int getIconsPerPage() {
            return iconsPerPage;
        }

        public RadioGroup getRadioGroup() {
            return radioGroup;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public boolean isRadioGroupVisible() {
            return radioGroupVisible;
        }

        public void setIconsPerPage(int ipp) {
            iconsPerPage = ipp;
        }

        public void setRadioGroup(RadioGroup rg) {
            radioGroup = rg;
        }

        public void setCurrentPage(int newPageNumber) {
            currentPage = newPageNumber;
        }

        public void setRadioGroupVisible(boolean radioGroupVisible) {
            this.radioGroupVisible = radioGroupVisible;
        }

        /**
         * Reads the field list from the "FieldPropertyDataObject" argument. Fragment 15100 fills
         * the quick-entry controls; fragment 15200 replaces the returned view with a view pager of
         * tile pages.
         */
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Extracting the arguments sent by the SpringboardController to the Quick Entry Fragment
            final ArrayList<BaseFieldModel> fieldPropertyDataList = getArguments().getParcelableArrayList("FieldPropertyDataObject");

            // Storing the layout in the Fragment
            View layout = inflater.inflate(R.layout.layout_springboard_quick_entry, container, false);

            if (fieldPropertyDataList != null) {
                for (int i = 0; i < fieldPropertyDataList.size(); i++) {
                    BaseFieldModel bfModel = fieldPropertyDataList.get(i);


                    // The identifiers are final so the listeners can put them into every broadcast
                    // they send.
                    final int fieldIdentifier = Integer.valueOf(bfModel.getField("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(bfModel.getField("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(bfModel.getField("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(bfModel.getField("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(bfModel.getField("FieldFactoryIdentifier").toString());
                    DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int componentWidth = dm.widthPixels;
                    // The screen density is kept as a whole number and used to reserve 100 units
                    // of height when sizing the grid.
                    int componentHeight = (int) dm.density;
                    if (fragmentIdentifier == 15100) {

                        String fieldTitle = null;
                        String fieldValue = null;
                        String fieldHintValue = null;
                        int fieldForegroundColor;
                        int fieldBackgroundColor;
                        double fieldSizeRatio = -1;

                        if (bfModel.getField("FieldTitle") != null) {
                            fieldTitle = bfModel.getField("FieldTitle").toString();
                        }
                        if (bfModel.getField("FieldValue") != null) {
                            fieldValue = bfModel.getField("FieldValue").toString();
                        }
                        if (bfModel.getField("FieldHintValue") != null) {
                            fieldHintValue = bfModel.getField("FieldHintValue").toString();
                        }
                        // Both colors must be present, since they are parsed unconditionally; -1
                        // means the view keeps its default background.
                        fieldForegroundColor = Integer.valueOf(bfModel.getField("FieldForegroundColor").toString());
                        fieldBackgroundColor = Integer.valueOf(bfModel.getField("FieldBackgroundColor").toString());
                        fieldSizeRatio = Double.valueOf(bfModel.getField("FieldSizeRatio").toString());

                        if (fieldIdentifier == 15105) {

                            Spinner spinner = (Spinner) layout.findViewById(R.id.springboard_quick_entry_expense_type_spinner);
                            ArrayList<String> listSpinnerItems = new ArrayList<String>(0);
                            ArrayAdapter<String> adapterSpinnerItems;
                            // With no type chosen, the spinner shows the type hint in the hint
                            // layout. Otherwise it shows the chosen prompt as its only item.
                            if (fieldValue == null) {
                                listSpinnerItems.add(getResources().getString(R.string.field_hint_text_quick_entry_type));
                                adapterSpinnerItems = new ArrayAdapter<String>(getActivity(), R.layout.layout_springboard_quick_entry_spinner_hint_text, listSpinnerItems);
                            } else {
                                listSpinnerItems.add(fieldValue);
                                adapterSpinnerItems = new ArrayAdapter<String>(getActivity(), R.layout.layout_springboard_quick_entry_spinner_text, listSpinnerItems);
                            }
                            spinner.setAdapter(adapterSpinnerItems);

                            // The width is the screen width times the field's ratio. Example: 0.5
                            // on a 1080 pixel screen gives 540 pixels.
                            if (fieldSizeRatio != -1) {
                                spinner.getLayoutParams().width = (int) (componentWidth * fieldSizeRatio);
                                spinner.requestLayout();
                            }
                            if (fieldBackgroundColor != -1) {
                                spinner.setBackgroundColor(fieldBackgroundColor);
                            }
                            spinner.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Only the press is broadcast, and returning true consumes the
                                    // touch so the spinner's own dropdown never opens. The
                                    // controller shows its picker instead.
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        Intent i = new Intent("expenses_field_factory_adapter_events");
                                        i.putExtra("FieldIdentifier", fieldIdentifier);
                                        i.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        i.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        i.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        i.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                                    }
                                    return true;
                                }
                            });
                        } else if (fieldIdentifier == 15110) {

                            final EditText amountEntry = (EditText) layout.findViewById(R.id.springboard_quick_entry_amount_entry_text);

                            // An empty value shows the gray hint. Any other value is put into the
                            // box as text.
                            if ("".equals(fieldValue)) {
                                amountEntry.setHint(fieldHintValue);
                                amountEntry.setHintTextColor(ColorPalette.gray);
                            } else {
                                amountEntry.setText(fieldValue);
                            }
                            if (fieldSizeRatio != -1) {
                                amountEntry.getLayoutParams().width = (int) (componentWidth * fieldSizeRatio);
                                amountEntry.requestLayout();
                            }
                            amountEntry.setTextColor(fieldForegroundColor);
                            if (fieldBackgroundColor != -1) {
                                amountEntry.setBackgroundColor(fieldBackgroundColor);
                            }
                            amountEntry.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Returning false lets the box still take focus and bring up
                                    // the keyboard after the broadcast.
                                    Intent i = new Intent("expenses_field_factory_adapter_events");
                                    i.putExtra("FieldIdentifier", fieldIdentifier);
                                    i.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    i.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    i.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    i.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                                    return false;
                                }
                            });
                            // The watcher is attached after the initial text is set, so filling
                            // the box does not echo a broadcast. Each later edit sends the full
                            // text as EventData.
                            amountEntry.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    Intent i = new Intent("expenses_field_factory_adapter_events");
                                    i.putExtra("FieldIdentifier", fieldIdentifier);
                                    i.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    i.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    i.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    i.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    i.putExtra("EventData", amountEntry.getText().toString());
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                                }
                            });
                        } else if (fieldIdentifier == 15115) {
                            Button addButton = (Button) layout.findViewById(R.id.springboard_quick_entry_add_button);
                            // A missing title leaves the add button blank.
                            if (fieldTitle == null) {
                                addButton.setText("");
                            } else {
                                addButton.setText(fieldTitle);
                            }
                            addButton.setTextColor(fieldForegroundColor);
                            if (fieldBackgroundColor != -1) {
                                addButton.setBackgroundColor(fieldBackgroundColor);
                            }
                            if (fieldSizeRatio != -1) {
                                addButton.getLayoutParams().width = (int) (componentWidth * fieldSizeRatio);
                                addButton.requestLayout();
                            }
                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent("expenses_field_factory_adapter_events");
                                    i.putExtra("FieldIdentifier", fieldIdentifier);
                                    i.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    i.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    i.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    i.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);


                                }
                            });
                        }
                    } else if (fragmentIdentifier == 15200) {
                        String[] iconTexts = null;
                        int[] iconImageSources = null;
                        int[] badgeCounts = null;
                        int[] iconIdentifiers = null;

                        // Each tile is a square one third of the screen width, three per row.
                        int itemWidth = componentWidth / 3;
                        int componentHeightActual = dm.heightPixels;

                        int statusBarHeight = ExpensesBaseActivity.getStatusBarHeight(getActivity());
                        int navigationBarHeight = ExpensesBaseActivity.getNavigationBarHeight(getActivity());

                        int availableHeight = componentHeightActual
                                - statusBarHeight
                                - navigationBarHeight
                                - (100 * componentHeight);
                        // Rows that fit are the available height divided by the square item size
                        // (one third of the width). Example: 1080 x 2340 px, density 3, status bar
                        // 72, navigation bar 144. Item size is 360 and available height is 2340 -
                        // 72 - 144 - 300 = 1824, giving 5 rows and 15 icons per page. A page holds
                        // at least one row, so the paging loop below always moves on.
                        int totalResultsUnadjusted = Math.max(1, availableHeight / itemWidth);

                        iconsPerPage = totalResultsUnadjusted * 3;
                        // The computed page size is stored so the controller can turn a tap into a
                        // tile index.
                        setIconsPerPage(iconsPerPage);

                        // The four arrays are parallel, one slot per tile, as built by the
                        // controller.
                        iconTexts = (String[]) bfModel.getField("IconTextArray");
                        iconImageSources = (int[]) bfModel.getField("IconImageSourceArray");
                        badgeCounts = (int[]) bfModel.getField("BadgeCountArray");
                        iconIdentifiers = (int[]) bfModel.getField("IconIdentifierArray");

                        View v = (View) inflater.inflate(R.layout.layout_springboard_view_pager, container, false);
                        ViewPager viewPager = (ViewPager) v.findViewById(R.id.springboard_grid_view_pager);
                        radioGroup = (RadioGroup) v.findViewById(R.id.springboard_grid_view_pager_radio_group);
                        setRadioGroup(radioGroup);

                        // When every tile fits on one page, a single page holds them all and the
                        // page indicator is hidden.
                        if (totalResultsUnadjusted * 3 >= iconTexts.length) {
                            Bundle b = new Bundle();
                            b.putInt("FragmentIdentifier", fragmentIdentifier);
                            b.putStringArray("IconTextArray", iconTexts);
                            b.putIntArray("IconImageSourceArray", iconImageSources);
                            b.putIntArray("BadgeCountArray", badgeCounts);
                            b.putIntArray("IconIdentifierArray", iconIdentifiers);
                            b.putInt("IconSizeValue", itemWidth);

                            SpringboardFragment frag = new SpringboardFragment();
                            frag.setArguments(b);
                            pages.add(frag);
                            radioGroup.setVisibility(View.GONE);
                            setRadioGroupVisible(false);
                        } else {
                            // Otherwise the tiles are cut into full pages plus a remainder.
                            // Example: 20 tiles at 15 per page give pages of 15 and 5.
                            int k = 0;
                            while (k < iconTexts.length) {

                                int chunkSize;
                                if (iconTexts.length - k > totalResultsUnadjusted * 3) {
                                    chunkSize = totalResultsUnadjusted * 3;
                                } else {
                                    chunkSize = iconTexts.length - k;
                                }
                                String[] iconTextsChunk = new String[chunkSize];
                                int[] iconImageSourcesChunk = new int[chunkSize];
                                int[] badgeCountsChunk = new int[chunkSize];
                                int[] iconIdentifiersChunk = new int[chunkSize];

                                // Copies the next chunkSize tiles from position k, advancing k
                                // across the pages.
                                for (int vt = 0; vt < iconTextsChunk.length; vt++) {

                                    iconTextsChunk[vt] = iconTexts[k];
                                    iconImageSourcesChunk[vt] = iconImageSources[k];
                                    badgeCountsChunk[vt] = badgeCounts[k];
                                    iconIdentifiersChunk[vt] = iconIdentifiers[k];
                                    k++;
                                }

                                Bundle b = new Bundle();
                                b.putInt("FragmentIdentifier", fragmentIdentifier);
                                b.putStringArray("IconTextArray", iconTextsChunk);
                                b.putIntArray("IconImageSourceArray", iconImageSourcesChunk);
                                b.putIntArray("BadgeCountArray", badgeCountsChunk);
                                b.putIntArray("IconIdentifierArray", iconIdentifiersChunk);
                                b.putInt("IconSizeValue", itemWidth);

                                SpringboardFragment frag = new SpringboardFragment();
                                frag.setArguments(b);
                                pages.add(frag);
                            }

                            // The indicator shows only when the controller left it visible.
                            if (isRadioGroupVisible()) {
                                radioGroup.setVisibility(View.VISIBLE);
                            } else {
                                radioGroup.setVisibility(View.GONE);
                            }
                        }
                        // The adapter serves the pages built above from the activity's support
                        // fragment manager.
                        FragmentPagerAdapter adapterViewPager = new FragmentPagerAdapter(((FragmentActivity) getActivity()).getSupportFragmentManager()) {
                            @Override
                            public int getCount() {
                                return pages.size();
                            }

                            @Override
                            public androidx.fragment.app.Fragment getItem(int position) {
                                return pages.get(position);
                            }

                            // The pages of each rebuild are new fragments in the activity's
                            // fragment manager: their own ids keep the last build's pages from
                            // standing in for them.
                            @Override
                            public long getItemId(int position) {
                                return pages.get(position).hashCode();
                            }
                        };
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Records the shown page so tile taps on it map to the right
                                // index, and checks the matching indicator button.
                                setCurrentPage(position);
                                radioGroup.check(radioGroup.getChildAt(position).getId());
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        viewPager.setAdapter(adapterViewPager);
                        // For the grid the pager layout is the view returned, in place of the
                        // quick-entry layout inflated at the start.
                        layout = v;
                    }
                }
            }
            return layout;
        }
    }
}
