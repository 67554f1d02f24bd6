/*
 * Map screen that records a tracked trip through a bound LocationService. onStart binds the
 * service, and onServiceConnected restores a running session or prepares a new one before loading
 * the tracker page into the WebView. Local broadcasts arrive between onResume and onPause and go
 * to handleEvent. handleEvent forwards event data to the map and steps the toolbar action through
 * Start, Stop and Create. session, stats, timer and mapsBridge are shared between the service, the
 * page's JavaScript interface and the MenuOperations calls.
 */
package app.routes;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.attrs.AppState;
import app.attrs.Logger;
import chrono.ChronoDisplay;
import app.model.ReceiptImage;
import app.model.TrackingAction;
import app.model.Expense;
import app.timer.ChronometerTimer;
import app.tracking.ui.MenuOperations;
import app.script.MapUrlResolver;
import app.ui.ToolbarHelper;
import app.utils.PickerUtils;
import web.WebViewConfigurer;

import com.google.android.gms.location.LocationServices;

import com.oracle.Expenses.R;
import com.oracle.Expenses.toolbarhandler.data.ToolbarComponents;
import com.oracle.maps.locationservices.Permissions;
import com.oracle.maps.tracker.service.LocationService;
import com.oracle.maps.tracker.service.LocationServiceBinder;
import com.oracle.maps.tracker.service.TrackLocationSuccessListener;

import java.util.Date;

import tracker.webview.MapScriptBridge;
import tracker.webview.TrackerWebAppInterface;

public class WebViewTrackerFragment extends Fragment {

    private ReceiptImage stats;
    private WebView webView;
    private MapScriptBridge mapsBridge;
    private String hostUrl;

    private ChronoDisplay timer;
    private TrackerWebAppInterface jsInterface;
    private Chronometer chronometer;
    private ToolbarComponents toolbarHelper;
    private TextView totalMilesView;
    private TextView distanceUnitView;
    private Expense session;
    private String distanceUnit;

    /**
     * Set the first time the page reports full progress; until then handleEvent drops incoming
     * event data.
     */
    boolean mapLoaded = false;
    LocationService locationService;
    boolean serviceBound = false;

    /**
     * updateButtons jumps straight to Stop when the service is already tracking.
     */
    private TrackingAction trackingState = TrackingAction.Start;

    // ---------------- SERVICE CONNECTION ----------------
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LocationServiceBinder binder =
                    (LocationServiceBinder) service;

            locationService = binder.getService();
            serviceBound = true;

            boolean isRunning = locationService.isRunning();

            // initSession must run first because updateDistance reads session and setupWebView
            // hands it to the page; updateDistance also fills distanceUnit, which the page-load
            // callback and the Start press use later.
            initSession(isRunning);
            updateDistance(isRunning);
            startTimer(isRunning);
            setupWebView(isRunning);
            updateButtons(isRunning);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; locationService keeps its last reference.
            serviceBound = false;
        }
    };

    private void startTimer(boolean isRunning) {

        if (isRunning) {
            // A service that started 90,000 ms ago gives 90,000 ms elapsed, so the timer resumes
            // from there rather than from zero.
            long elapsedTimeMillis = new Date().getTime() - locationService.getStartTime();
            timer = new ChronometerTimer(chronometer, elapsedTimeMillis);
            timer.resume();
        } else {
            // This timer is not resumed here; it is only handed to MenuOperations.startTracking on
            // the Start press.
            timer = new ChronometerTimer(chronometer);
        }
    }


    private void initSession(boolean isRunning) {
        // Reusing the service's listener lets a recreated screen continue the same Expense; a new
        // one is handed to the service on the Start press.
        session = isRunning ? locationService.getListener() : new Expense();
    }

    private void updateDistance(boolean isRunning) {
        if (isRunning) {
            totalMilesView.setText(session.getAmount());
        }

        // Requires arguments holding DISTANCE_UNIT, which newInstance sets; it is read even when
        // nothing is running.
        distanceUnit = (String) getArguments().get("DISTANCE_UNIT");
        distanceUnitView.setText(distanceUnit);
    }

    private void updateButtons(boolean isRunning) {
        // When not running, the default Start state and the toolbar label are left unchanged.
        if (isRunning) {
            trackingState = TrackingAction.Stop;
            toolbarHelper.getRightActionText()
                    .setText(requireActivity().getString(R.string.toolbar_action_label_stop));
        }
    }

    private void handleEvent(int fieldId, int fragmentId, int parentFieldId, int parentFragmentId, int fieldFactoryId,
                             String eventData) {

        // Events that arrive before the map page has loaded do not reach the map.
        if (eventData != null && mapLoaded) {
            mapsBridge.trackLocationRaw(eventData);
        }

        // Only events with fragment id 6500 drive navigation and tracking, and the field id picks
        // the action.
        if (fragmentId == 6500) {
            FragmentActivity activity = requireActivity();
            if (fieldId == 6510) {
                MenuOperations.openSpringboard(activity);
            }

            if (fieldId == 6515) {
                // Before tracking starts the springboard is opened; after that,
                // returnToSpringboard is used instead.
                if (trackingState == TrackingAction.Start) {
                    MenuOperations.openSpringboard(activity);
                } else {
                    MenuOperations.returnToSpringboard(activity);
                }
            }

            // Once the service is connected, each press advances one step: Start begins tracking
            // and hands session to the service, Stop disconnects and moves to Create, and Create
            // saves the mileage and stays in Create.
            if (fieldId == 6520) {

                if (trackingState == TrackingAction.Start) {
                    // mapsBridge is set only in setupWebView, which runs from onServiceConnected,
                    // so a press before the service connects is ignored and locationService is
                    // non-null past this check.
                    if (mapsBridge == null) {
                        return;
                    }
                    MenuOperations.startTracking(activity, timer, mapsBridge, distanceUnit, toolbarHelper);
                    trackingState = TrackingAction.Stop;

                    // Handing session to the service lets a later connection pick it up again in
                    // initSession.
                    locationService.setListener(session);

                } else if (trackingState == TrackingAction.Stop) {
                    // Cleared before disconnectTracking receives serviceConnection, so the
                    // serviceBound check in onDestroy skips a second unbindService.
                    serviceBound = false;
                    MenuOperations.disconnectTracking(activity, serviceConnection, timer, mapsBridge, toolbarHelper);
                    trackingState = TrackingAction.Create;

                } else {
                    // Each press in Create saves with the same session and stats, and the state
                    // stays Create.
                    MenuOperations.saveMileageAndOpenDetail(activity, session, stats);
                }
            }
        }
    }

    // ---------------- LOCATION SUBSCRIPTION ----------------
    private void subscribeLocationUpdates() {
        FragmentActivity activity = requireActivity();
        TrackLocationSuccessListener listener =
                new TrackLocationSuccessListener(mapsBridge);

        // Without location permission no request is made and the map gets no starting position;
        // with it, the last known location goes to a listener that wraps mapsBridge.
        if (Permissions.hasLocationPermission(activity)) {
            LocationServices.getFusedLocationProviderClient(activity)
                    .getLastLocation()
                    .addOnSuccessListener(activity, listener);
        }
    }

    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage("WebViewTrackerFragment", "BroadcastReceiver broadcastReceiver", "Start");

            // Missing extras default to -1, which matches none of the ids handleEvent checks.
            int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);

            String eventData = intent.getStringExtra("EventData");

            // canProceed gates only the logging; handleEvent runs either way.
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage("WebViewTrackerFragment", "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
                Logger.logMessage("WebViewTrackerFragment", "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentIdentifier);
                Logger.logMessage("WebViewTrackerFragment", "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldIdentifier);
                Logger.logMessage("WebViewTrackerFragment", "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logMessage("WebViewTrackerFragment", "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logMessage("WebViewTrackerFragment", "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }

            handleEvent(
                    fieldIdentifier,
                    fragmentIdentifier,
                    parentFieldIdentifier,
                    parentFragmentIdentifier,
                    fieldFactoryIdentifier,
                    eventData
            );

            Logger.logMessage("WebViewTrackerFragment", "BroadcastReceiver broadcastReceiver", "End");
        }
    };

    private void setupWebView(boolean isRunning) {
        // session, totalMilesView and stats are shared with page script through the global name
        // Android.
        jsInterface = new TrackerWebAppInterface(requireActivity(), session, totalMilesView, webView, stats);
        webView.addJavascriptInterface(jsInterface, "Android");

        WebViewConfigurer.configure(webView);

        mapsBridge = new MapScriptBridge(webView);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // mapLoaded limits this to the first time progress reaches 100, even if the
                // callback reports 100 again.
                if (progress == 100 && !mapLoaded) {
                    mapsBridge.showMap(webView, MapUrlResolver.getMapBaseUrl(hostUrl));
                    mapLoaded = true;

                    // A running session replays the service's current status onto the map; a new
                    // one asks for the last known position instead.
                    if (isRunning) {
                        mapsBridge.setTrackingStopped(distanceUnit);
                        mapsBridge.trackLocationRaw(locationService.getStatus());
                    } else {
                        subscribeLocationUpdates();
                    }
                }
                super.onProgressChanged(view, progress);
            }
        });

        // The load starts only after the chrome client is set, so the progress callback sees this
        // load.
        webView.loadUrl("file:///android_asset/oracleMaps/tracker.html");
    }

    public static WebViewTrackerFragment newInstance(String unit) {

        Bundle bundle = new Bundle();
        // The unit is capitalized before storage, and updateDistance shows it as stored.
        bundle.putString("DISTANCE_UNIT", PickerUtils.capitalize(unit));

        WebViewTrackerFragment fragment = new WebViewTrackerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // ---------------- FRAGMENT LIFECYCLE ----------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_tracker_webview, container, false);
        Permissions.requestLocationPermissions(requireActivity());

        // stats is shared with the JavaScript interface and with the mileage save in handleEvent.
        stats = new ReceiptImage();
        // hostUrl must be ready before the page finishes loading, because onProgressChanged builds
        // the map URL from it.
        hostUrl = AppState.getInstance().getHostUrl();

        toolbarHelper = ToolbarHelper.getToolbarComponents(requireActivity());
        totalMilesView = view.findViewById(R.id.webview_tracker_total_miles);
        distanceUnitView = view.findViewById(R.id.webview_tracker_distance_unit_label);
        chronometer = view.findViewById(R.id.webview_tracker_chronometer);
        webView = view.findViewById(R.id.tracker_webview);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so events are handled only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(eventReceiver, new IntentFilter("expenses_field_factory_adapter_events"));
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent intent = new Intent(requireActivity(), LocationService.class);
        // BIND_AUTO_CREATE creates the service if needed, and screen setup waits for
        // onServiceConnected.
        requireActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(eventReceiver);

        if (serviceBound) {
            requireActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(eventReceiver);
    }
}
