/*
 * Shows a route between a start and an end address in a WebView map page, lets the user search
 * either address with suggestions, and returns the chosen addresses and distance to the host
 * activity. newInstance stores start, end and unit as arguments; onCreateView reads them, builds
 * the JavaScript bridge and RouteMapController over the same address and distance views, and loads
 * a bundled HTML page, starting the route once the page reports full progress. Typing in either
 * SearchView starts a RouteSearchTask whose results arrive in onSearchResults, which swaps the map
 * for a suggestion list. Picking a suggestion fills the field, redraws the route and swaps back. A
 * local broadcast receiver, active between onResume and onPause, finishes the activity on certain
 * field events.
 */
package app.routes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.AppState;
import app.attrs.Logger;

import app.location.LocationAdapter;

import maps.RouteJsBridge;
import maps.RouteMapController;

import app.model.Address;

import search.SearchResultListener;

import app.utils.PickerUtils;

import web.WebViewConfigurer;

import com.oracle.Expenses.R;
import com.oracle.expenses.RouteSearchTask;
import com.oracle.maps.route.customui.EndAddressFocusChanged;
import com.oracle.maps.route.customui.StartAddressFocusChanged;

import java.util.ArrayList;

public class RouteWebViewFragment extends Fragment implements SearchResultListener.SearchResultCallback {


    private static final String LOG_TAG = "WebViewRouteFragment";

    /**
     * Shared with the focus listeners and both query listeners, so route redraws from any source
     * go through this one controller.
     */
    private RouteMapController mapController;
    private LinearLayout resultsContainer;
    /**
     * Replaced wholesale by each result set in onSearchResults.
     */
    private ArrayList<Address> locations;
    private LocationAdapter suggestionAdapter;
    private RecyclerView resultsList;
    /**
     * Holds the most recent search task only; searchLocations cancels it before replacing it.
     */
    private SearchResultListener searchTask;
    private WebView routeWebView;
    private RouteJsBridge mapJsBridge;
    private SearchView startAddressView;
    private SearchView endAddressView;
    private TextView totalMilesView;
    private TextView distanceUnitLabel;
    private String distanceUnit;
    /**
     * Host URL read once in onCreateView and passed to loadRoute.
     */
    private String appSetting;

    /**
     * Acts only when fragmentIdentifier is 6500: field 6515 or 6510 finishes the activity without
     * setting a result, while 6520 stores the route result first. If the fragment has no activity,
     * the event is dropped.
     */
    private void handleBroadcastMessage(int fieldIdentifier,
                                        int fragmentIdentifier,
                                        int parentFieldIdentifier,
                                        int parentFragmentIdentifier,
                                        int fieldFactoryIdentifier,
                                        String eventData) {

        Activity mainActivity;

        mainActivity = getActivity();


        if (fragmentIdentifier == 6500) {
            if (fieldIdentifier == 6515 || fieldIdentifier == 6510) {
                Logger.logMessage("WebViewRouteFragment", "broadcastMessageReceived", "Back");
                if (mainActivity != null) {
                    mainActivity.finish();
                }
            }
            if (fieldIdentifier == 6520) {
                Logger.logMessage("WebViewRouteFragment", "broadcastMessageReceived", "Done");
                if (mainActivity != null) {
                    setRouteResult(mainActivity);
                    mainActivity.finish();
                }
            }

        }
    }

    /**
     * Leaves searchTask set after cancelling; the next search replaces it.
     */
    private void cancelSearchTask() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    /**
     * Instance Methods
     */

    private String getTextViewText(@NonNull final TextView textView) {
        return (textView.getText().toString());
    }
    private String getSearchViewQuery(@NonNull final SearchView searchView) {
        return (searchView.getQuery().toString());
    }

    /**
     * A focused view supplies the window token; with nothing focused the keyboard is left as it
     * is.
     */
    private void hideKeyboard() {
        if (getActivity() == null)
            return;
        final View view = getActivity().getCurrentFocus();
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), /*flags=*/0);
        }
    }

    /**
     * Exact mirror of showMapView; a view added to one must be handled in the other.
     */
    private void showResultsList() {
        routeWebView.setVisibility(View.GONE);
        totalMilesView.setVisibility(View.GONE);
        distanceUnitLabel.setVisibility(View.GONE);
        resultsContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Focus on the start field decides the target, so any other focus state fills the end field.
     * setQuery fires onQueryTextChange, which starts a new search for the full address;
     * cancelSearchTask afterwards stops it, and showMapView restores the map. The submit flag is
     * false so onQueryTextSubmit does not also run.
     */
    private void onSuggestionSelected(Address address) {
        if (startAddressView.hasFocus()) {
            startAddressView.setQuery(address.getFormattedAddress(), false);
            mapController.refreshRoute(routeWebView);
        } else {
            endAddressView.setQuery(address.getFormattedAddress(), false);
            mapController.reload(routeWebView);
        }
        hideKeyboard();
        cancelSearchTask();
        showMapView();
    }

    /**
     * The unit is capitalized by PickerUtils before storage; the address keys are the same ones
     * setRouteResult uses for its extras.
     */
    public static RouteWebViewFragment newInstance(String start, String end, String unit) {
        Bundle args = new Bundle();
        unit = PickerUtils.capitalize(unit);
        args.putString("START_ADDRESS", start);
        args.putString("END_ADDRESS", end);
        args.putString("DISTANCE_UNIT", unit);
        RouteWebViewFragment fragment = new RouteWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty text, such as after clearing a field, hides the suggestions instead of searching.
     * Cancelling first keeps only the latest query's task in searchTask.
     */
    private void searchLocations(String query) {
        if (query.length() > 0) {
            cancelSearchTask(); // kill anything before this point running
            searchTask = RouteSearchTask.startSearchTask(query, this);
        } else {
            showMapView();
        }
    }

    /**
     * Reads the current view texts, not the original arguments, so edits made through search or
     * the map are what the activity receives. TOTAL_DISTANCE is the displayed string, for example
     * "0.00" if nothing updated it.
     */
    private void setRouteResult(Activity activity) {
        Intent data = new Intent();
        String start = getSearchViewQuery(startAddressView);
        String end = getSearchViewQuery(endAddressView);
        String totalDistance = getTextViewText(totalMilesView);
        data.putExtra("START_ADDRESS", start);
        data.putExtra("END_ADDRESS", end);
        data.putExtra("TOTAL_DISTANCE", totalDistance);
        activity.setResult(Activity.RESULT_OK, data);
    }
    /**
     * Must run after onCreateView has created the views, mapController and routeWebView, because
     * the listeners capture them. The adapter starts on an empty list that onSearchResults later
     * replaces.
     */
    private void setupListeners() {
        locations = new ArrayList<>();
        suggestionAdapter = new LocationAdapter(getActivity(), locations);
        suggestionAdapter.setOnItemClickListener(this::onSuggestionSelected);
        resultsList.setLayoutManager(new LinearLayoutManager(resultsList.getContext()));
        resultsList.addItemDecoration(new DividerItemDecoration(resultsList.getContext(), DividerItemDecoration.VERTICAL));
        resultsList.setAdapter(suggestionAdapter);

        startAddressView.setOnFocusChangeListener(new StartAddressFocusChanged(mapController, routeWebView));

        startAddressView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String text) {
                searchLocations(text);
                // Returning false lets SearchView run its own default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                mapController.refreshRoute(routeWebView);
                return false;
            }
        });
        endAddressView.setOnFocusChangeListener(new EndAddressFocusChanged(mapController, routeWebView));

        endAddressView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String text) {
                searchLocations(text);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                // Only the end field hides the keyboard on submit; the start field leaves it open.
                hideKeyboard();
                mapController.reload(routeWebView);
                return false;
            }
        });
    }

    private void showMapView() {
        routeWebView.setVisibility(View.VISIBLE);
        totalMilesView.setVisibility(View.VISIBLE);
        distanceUnitLabel.setVisibility(View.VISIBLE);
        resultsContainer.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_route_webview, container, false);
        startAddressView = (SearchView) rootView.findViewById(R.id.webview_start_address);
        endAddressView = (SearchView) rootView.findViewById(R.id.webview_end_address);
        totalMilesView = (TextView) rootView.findViewById(R.id.webview_route_total_miles);
        distanceUnitLabel = (TextView) rootView.findViewById(R.id.webview_route_distance_unit_label);
        // Assumes the fragment was built by newInstance; without arguments getArguments() is null
        // and this line throws.
        distanceUnit = (String) this.getArguments().get("DISTANCE_UNIT");
        startAddressView.setQuery((String) this.getArguments().get("START_ADDRESS"), false);
        endAddressView.setQuery((String) this.getArguments().get("END_ADDRESS"), false);
        distanceUnitLabel.setText(distanceUnit);
        // Starts at "0.00" until the route is computed and the distance view is updated.
        totalMilesView.setText("0.00");

        resultsList = rootView.findViewById(R.id.rvResult);
        resultsContainer = rootView.findViewById(R.id.llSearchLocationsContainer);

        appSetting = AppState.getInstance().getHostUrl();
        // Bridge and controller get the same address and distance views that setRouteResult later
        // reads.
        mapJsBridge = new RouteJsBridge(getActivity(), startAddressView, endAddressView, totalMilesView);
        mapController = new RouteMapController(getActivity(), startAddressView, endAddressView, totalMilesView, distanceUnit);

        routeWebView = (WebView) rootView.findViewById(R.id.route_webview);
        // Added before loadUrl because an interface only becomes visible to page scripts on the
        // next page load. Page scripts reach it under the name "Android".
        routeWebView.addJavascriptInterface(mapJsBridge, "Android");
        WebViewConfigurer.configure(routeWebView);
        // Loads the route only once, when the page has fully loaded.
        routeWebView.setWebChromeClient(new WebChromeClient() {
            // Progress can report 100 more than once, so this flag keeps loadRoute to one call per
            // created view.
            boolean routeLoaded = false;
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100 && !routeLoaded) {
                    mapController.loadRoute(routeWebView, appSetting);
                    routeLoaded = true;}
                super.onProgressChanged(view, progress);
            }
        });
        // Loads the route page bundled in the app's assets.
        routeWebView.loadUrl("file:///android_asset/oracleMaps/route.html");
        // Called last, once mapController and routeWebView exist.
        setupListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause has normally already unregistered the receiver; LocalBroadcastManager ignores an
        // unknown receiver, so this second call does nothing in that case.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        // Any running search is cancelled along with unregistering the receiver.
        cancelSearchTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver listens only while the fragment is resumed, so events sent while paused are
        // not received.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only broadcasts with this action reach the receiver.
        LocalBroadcastManager
                .getInstance(getContext())
                .registerReceiver(broadcastReceiver,
                        new IntentFilter("expenses_field_factory_adapter_events"));
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String METHOD_NAME = "BroadcastReceiver broadcastReceiver";

            int parentFieldIdentifier;
            int parentFragmentIdentifier;
            int fieldFactoryIdentifier;
            int fieldIdentifier;
            int fragmentIdentifier;
            String eventData;


            Logger.logMessage(LOG_TAG, METHOD_NAME, "Start");

            // Missing extras default to -1, which matches no branch in handleBroadcastMessage.
            fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            eventData = intent.getStringExtra("EventData");

            // canProceed gates only the logging; the event is handled either way.
            if (AppState
                    .getInstance()
                    .canProceed()) {
                Logger.logMessage(LOG_TAG, METHOD_NAME, "Field Identifier: " + fieldIdentifier);
                Logger.logMessage(LOG_TAG, METHOD_NAME, "Fragment Identifier: " + fragmentIdentifier);
                Logger.logMessage(LOG_TAG, METHOD_NAME, "Parent Field Identifier: " + parentFieldIdentifier);
                Logger.logMessage(LOG_TAG, METHOD_NAME, "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logMessage(LOG_TAG, METHOD_NAME, "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logMessage(LOG_TAG, METHOD_NAME, "Event Data: " + eventData);
            }

            handleBroadcastMessage(fieldIdentifier,
                    fragmentIdentifier,
                    parentFieldIdentifier,
                    parentFragmentIdentifier,
                    fieldFactoryIdentifier,
                    eventData);

            Logger.logMessage(LOG_TAG, METHOD_NAME, "End");
        }
    };

    @Override
    public void onSearchResults(ArrayList<Address> locations) {
        // Expects a non-null list. The adapter was built over the previous list, so setItems
        // passes it the new one.
        this.locations = locations;
        if (this.locations.size() > 0) {
            showResultsList();
            suggestionAdapter.setItems(this.locations);
        } else {
            // An empty result set, for example a query with no matches, hides the suggestion list
            // and shows the map again.
            showMapView();
        }
    }
}
