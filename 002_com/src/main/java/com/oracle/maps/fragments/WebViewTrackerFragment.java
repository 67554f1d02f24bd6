/*
 * Runs a trip-tracking screen: a map page in a WebView, a distance readout, an elapsed-time
 * chronometer and a toolbar that moves through start, stop and create steps. onCreateView only
 * inflates and finds views. All other state is built in onServiceConnected, after onStart binds to
 * LocationService. Whether that service is already running decides whether the screen resumes a
 * session (distance, elapsed time, drawn path and Stop label restored) or starts a new one. Local
 * broadcasts carry event data to the map's trackLocation call and toolbar taps to the menu state
 * machine.
 */
package com.oracle.maps.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.oracle.Expenses.ExpensesSingleton;
import com.oracle.Expenses.Logger;
import com.oracle.Expenses.R;
import com.oracle.Expenses.toolbarhandler.FragmentToolbar;
import com.oracle.Expenses.toolbarhandler.data.ToolbarComponents;
import com.oracle.maps.chronometerhandling.ChronometerHandler;
import com.oracle.maps.chronometerhandling.Imp.StandardChronometer;
import com.oracle.maps.locationservices.Permissions;
import com.oracle.maps.tracker.TrackerWebAppInterface;
import com.oracle.maps.tracker.TrackerWebViewMethods;
import com.oracle.maps.tracker.data.Direction;
import com.oracle.maps.tracker.data.Map;
import com.oracle.maps.tracker.data.MenuState;
import com.oracle.maps.tracker.helpers.MenuOperations;
import com.oracle.maps.tracker.service.LocationService;
import com.oracle.maps.tracker.service.LocationServiceBinder;
import com.oracle.maps.tracker.service.TrackLocationSuccessListener;
import com.oracle.maps.webviewutils.WebViewHelper;
import com.oracle.textutils.TextFormatHelper;

import java.util.Date;

public class WebViewTrackerFragment extends Fragment {

    //region Properties
    private static final String className = "WebViewTrackerFragment";
    public static final String TOTAL_DISTANCE = "TOTAL_DISTANCE";
    public static final String START_ADDRESS = "START_ADDRESS";
    public static final String END_ADDRESS = "END_ADDRESS";
    public static final String ATTACHMENT_PATH = "ATTACHMENT_PATH";

    /**
     * Argument key under which newInstance stores the capitalized distance unit;
     * initDistanceIndicators reads it back.
     */
    private static final String DISTANCE_UNIT = "DISTANCE_UNIT";

    private TrackerWebViewMethods trackerWebViewMethods;
    private String distanceUnit;
    private TextView distance;
    private TextView distanceLabel;
    private Chronometer chronometer;
    private ChronometerHandler chronometerHandler;

    /**
     * The right action moves from Start to Stop on the first tap and from Stop to Create on the
     * second. It then stays Create, and each further tap calls MenuOperations.create again.
     * initMenuState jumps straight to Stop when a session is already running.
     */
    private MenuState rightMenuState = MenuState.Start;
    private ToolbarComponents toolbarComponents;
    private String hostUrl;
    private WebView webView;
    /**
     * The same instance is shared with TrackerWebAppInterface and later passed to
     * MenuOperations.create.
     */
    private Map mapImage;

    LocationService locationService;
    /**
     * Set once the page reaches full progress and the map is initialized. Broadcast data is
     * forwarded to the map only after this, and the flag stops initialization from running again
     * on later progress callbacks.
     */
    boolean isMapLoaded = false;
    /**
     * Guards unbindService in onDestroy so the connection is only released while this flag says it
     * is held.
     */
    boolean isServiceBound = false;

    private TrackerWebAppInterface webAppInterface;
    /**
     * Either the running service's own Direction, so the trip in progress continues, or a new one.
     * The instance is shared with the web app interface, the service and MenuOperations.
     */
    private Direction direction;
    //endregion

    //region Service Connection
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // The cast requires LocationService to hand back a LocationServiceBinder when bound.
            LocationServiceBinder serviceBinder = (LocationServiceBinder) binder;
            locationService = serviceBinder.getService();
            isServiceBound = true;
            // isRunning is read once, and all five init steps use that value. initDirection must
            // run first because the distance and web view steps read direction.
            // trackerWebViewMethods exists only after initWebView.
            boolean isServiceRunning = locationService.isRunning();
            // setup the component
            initDirection(isServiceRunning);
            initDistanceIndicators(isServiceRunning);
            initChronometer(isServiceRunning);
            initWebView(isServiceRunning);
            initMenuState(isServiceRunning);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            /*
             * This is called when the connection with the service has been
             * unexpectedly disconnected.
             */
            isServiceBound = false;
        }
    };
    //endregion

    //region Intent Handler
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String methodName = "BroadcastReceiver broadcastReceiver";
            String methodType = "Start";
            Logger.logAStatement(className, methodName, methodType);

            int fieldId;
            int fragmentId;
            int parentFieldId;
            int parentFragmentId;
            int fieldFactoryId;
            // A missing extra defaults to -1, which matches none of the identifiers checked in
            // broadcastMessageReceived. A missing EventData gives null, which skips the map
            // update.
            fieldId = intent.getIntExtra("FieldIdentifier", -1);
            fragmentId = intent.getIntExtra("FragmentIdentifier", -1);
            parentFieldId = intent.getIntExtra("ParentFieldIdentifier", -1);
            parentFragmentId = intent.getIntExtra("ParentFragmentIdentifier", -1);
            fieldFactoryId = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String eventData = intent.getStringExtra("EventData");

            // The identifiers and payload are logged only when detailed logging is enabled.
            if(ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                Logger.logAStatement(className, methodName, "Field Identifier: " + fieldId);
                Logger.logAStatement(className, methodName, "Fragment Identifier: " + fragmentId);
                Logger.logAStatement(className, methodName, "Parent Field Identifier: " + parentFieldId);
                Logger.logAStatement(className, methodName, "Parent Fragment Identifier: " + parentFragmentId);
                Logger.logAStatement(className, methodName, "Field Factory Identifier: " + fieldFactoryId);
                Logger.logAStatement(className, methodName, "Event Data: " + eventData);
            }

            // handle the intent
            broadcastMessageReceived(fieldId,
                    fragmentId,
                    parentFieldId,
                    parentFragmentId,
                    fieldFactoryId,
                    eventData);

            methodType = "End";
            Logger.logAStatement(className, methodName, methodType);
        }
    };
    //endregion

    //region Overrides
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View fragView = inflater.inflate(R.layout.fragment_tracker_webview, container, false);

        // ensure that location permission has been granted to this application
        Permissions.requestLocationPermissions(getActivity());

        mapImage = new Map();
        // Kept until the page finishes loading, when initializeMap receives it.
        hostUrl = ExpensesSingleton.getInstance().getHostURL();
        // Taken from the host activity; initMenuState and MenuOperations change the right action
        // text through it.
        toolbarComponents = FragmentToolbar.getToolbarComponents(getActivity());

        distance = fragView.findViewById(R.id.webview_tracker_total_miles);
        distanceLabel = fragView.findViewById(R.id.webview_tracker_distance_unit_label);
        chronometer = fragView.findViewById(R.id.webview_tracker_chronometer);
        webView = fragView.findViewById(R.id.tracker_webview);

        return fragView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // start and bind to the location service
        Intent locationIntent = new Intent(getActivity(), LocationService.class);
        // BIND_AUTO_CREATE creates the service if needed. onStart comes after onCreateView, so the
        // view fields used in onServiceConnected are already set.
        getActivity().bindService(locationIntent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so toolbar taps and data are handled
        // only while the fragment is in the foreground. The action string must equal the one the
        // sender broadcasts.
        LocalBroadcastManager
                .getInstance(getContext())
                .registerReceiver(broadcastReceiver,
                        new IntentFilter("expenses_field_factory_adapter_events"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager
                .getInstance(getContext())
                .unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager
                .getInstance(getContext())
                .unregisterReceiver(broadcastReceiver);
        // The Stop action clears isServiceBound before giving the connection to
        // MenuOperations.stop, so this check skips a second unbind after a stopped session.
        if (isServiceBound) {
            // unbind from the location service
            getActivity().unbindService(connection);
            isServiceBound = false;
        }
    }
    //endregion

    //region Messaging Handlers
    /*message handler for the intent from the expenses adapter*/
    private void broadcastMessageReceived(int fieldId, int fragmentId, int parentFieldId, int parentFragmentId, int fieldFactoryId, String eventData) {
        // Data that arrives before the map page is initialized is dropped, not queued. The
        // identifier checks below run whether or not data was present.
        if (eventData != null && isMapLoaded) {
            trackerWebViewMethods.trackLocation(eventData);
        }

        // events coming from the tracker web view fragment
        if (fragmentId == 6500) {
            FragmentActivity activity = getActivity();
            // cancel button
            if (fieldId == 6510) {
                MenuOperations.cancel(activity);
            }
            // left menu
            if (fieldId == 6515) {
                // Before tracking starts the left action cancels; once a session has started it
                // goes back.
                if (rightMenuState == MenuState.Start) {
                    MenuOperations.cancel(activity);
                } else {
                    MenuOperations.back(activity);
                }
            }
            // right menu action
            if (fieldId == 6520) {
                if (rightMenuState == MenuState.Start) {
                    // Hands the chronometer, map methods, unit and toolbar to
                    // MenuOperations.start, then switches to Stop. The service only receives this
                    // Direction once a session begins.
                    MenuOperations.start(activity, chronometerHandler, trackerWebViewMethods, distanceUnit, toolbarComponents);
                    rightMenuState = MenuState.Stop;
                    // since a tracking session has begun, we can update the location service
                    locationService.setDirection(direction);
                } else if (rightMenuState == MenuState.Stop) {
                    // The flag is cleared before the connection is passed to MenuOperations.stop,
                    // keeping onDestroy from unbinding it again.
                    isServiceBound = false;
                    MenuOperations.stop(activity, connection, chronometerHandler, trackerWebViewMethods, toolbarComponents);
                    rightMenuState = MenuState.Create;
                } else {
                    // Create state: each tap passes the finished direction and map image on, and
                    // the state does not change.
                    MenuOperations.create(activity, direction, mapImage);
                }
            }
        }
    }
    //endregion

    public static WebViewTrackerFragment newInstance(String distanceUnit){
        // The unit is capitalized once here, so the label later shows the stored text unchanged.
        Bundle args = new Bundle();
        args.putString(DISTANCE_UNIT, TextFormatHelper.capitalize(distanceUnit));
        WebViewTrackerFragment fragment = new WebViewTrackerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initDistanceIndicators(boolean isServiceRunning) {
        // The running service's distance is shown only when resuming; a new session keeps the
        // layout's initial text.
        if (isServiceRunning) {
            distance.setText(direction.getDistance());
        }
        // Requires the fragment to have been created through newInstance, since the unit comes
        // only from its arguments.
        distanceUnit = (String) getArguments().get(DISTANCE_UNIT);
        distanceLabel.setText(distanceUnit);
    }

    private void initDirection(boolean isServiceRunning) {
        if (isServiceRunning) {
            direction = locationService.getDirection();
        } else {
            direction = new Direction();
        }
    }

    private void initChronometer(boolean isServiceRunning) {
        if (isServiceRunning) {
            long startTime = locationService.getServiceStartTime();
            // Example: service started at 10:00:00 and now is 10:05:30, so delta is 330000 ms. The
            // chronometer is built with that elapsed time and started at once, so the clock picks
            // up the running session.
            long delta = new Date().getTime() - startTime;
            chronometerHandler = new StandardChronometer(chronometer, delta);
            chronometerHandler.startChronometer();
        } else {
            // A new session's chronometer is built here but not started.
            chronometerHandler = new StandardChronometer(chronometer);
        }
    }

    private void initWebView(final boolean isServiceRunning) {
        webAppInterface = new TrackerWebAppInterface(getActivity(), direction, distance, webView, mapImage);
        // Page JavaScript reaches webAppInterface through the global name Android.
        webView.addJavascriptInterface(webAppInterface, "Android");
        WebViewHelper.InitializeSettings(webView);
        trackerWebViewMethods = new TrackerWebViewMethods(webView);

        // The same progress value can be reported more than once, so the isMapLoaded check keeps
        // the map from being initialized twice.
        webView.setWebChromeClient(new WebChromeClient() {
            // call functions after webview fully loaded
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // page fully loads once we can run the initialization script
                // once we have HTML loaded, we can run JavaScript on the webpage
                if (newProgress == 100 && !isMapLoaded) {
                    trackerWebViewMethods.initializeMap(webView, hostUrl);
                    isMapLoaded = true;
                    // A resumed session replots its history in the chosen unit and then the
                    // service's stored path. A new one only centres on the device's last known
                    // position.
                    if (isServiceRunning) {
                        trackerWebViewMethods.plotLocationHistory(distanceUnit);
                        trackerWebViewMethods.trackLocation(locationService.getPath());
                    } else {
                        initTrackerPosition();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The page load starts only after the client is set, so the full-progress callback is not
        // missed.
        webView.loadUrl("file:///android_asset/oracleMaps/tracker.html");
    }

    private void initTrackerPosition(){
        FragmentActivity activity = getActivity();
        TrackLocationSuccessListener trackLocation = new TrackLocationSuccessListener(trackerWebViewMethods);

        // Without location permission the fused provider is never queried, and the map keeps its
        // initial view.
        boolean hasPermission = Permissions.hasLocationPermission(activity);

        // if you don't have the necessary location permissions, then don't try to use location services
        if (hasPermission) {
            FusedLocationProviderClient providerClient = LocationServices.getFusedLocationProviderClient(activity);
            // Tying the success listener to the activity lifecycle drops the callback if the
            // activity stops first.
            providerClient.getLastLocation().addOnSuccessListener(activity, trackLocation);
        }
    }

    private void initMenuState(boolean isServiceRunning){
        if (isServiceRunning) {
            rightMenuState = MenuState.Stop;
            // Matches the toolbar label to the restored Stop state.
            toolbarComponents.getRightActionText().setText(getActivity().getString(R.string.toolbar_action_label_stop));
        }
    }
}
