/*
 * Hosts a route screen: start and end address fields, a distance readout and unit label, and a
 * WebView that loads a bundled route.html page. newInstance arguments fill the fields. Once the
 * page reports full progress, the map is initialised through RouteWebViewMethods, and
 * RouteWebAppInterface is exposed to the page's JavaScript as "Android" with the same views.
 * Toolbar events arrive as local broadcasts only while the fragment is resumed: Back finishes the
 * activity, and Done first returns the address and distance texts as the activity result.
 */
package com.oracle.maps.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.oracle.Expenses.ExpensesSingleton;
import com.oracle.Expenses.Logger;
import com.oracle.Expenses.R;
import com.oracle.maps.route.RouteWebAppInterface;
import com.oracle.maps.route.RouteWebViewMethods;
import com.oracle.maps.route.customui.EndAddressEditorAction;
import com.oracle.maps.route.customui.EndAddressFocusChanged;
import com.oracle.maps.route.customui.StartAddressEditorAction;
import com.oracle.maps.route.customui.StartAddressFocusChanged;
import com.oracle.maps.webviewutils.WebViewHelper;
import com.oracle.textutils.TextFormatHelper;

public class WebViewRouteFragment extends Fragment {
    private static String TAG = WebViewRouteFragment.class.getSimpleName();
    /**
     * Public keys shared by the argument bundle and the result intent that the calling activity
     * reads back.
     */
    public static final String START_ADDRESS = "START_ADDRESS";
    public static final String END_ADDRESS = "END_ADDRESS";
    public static final String TOTAL_DISTANCE = "TOTAL_DISTANCE";
    /**
     * Private because it is used only in the argument bundle, never in the result.
     */
    private static final String DISTANCE_UNIT = "DISTANCE_UNIT";

    private String distanceUnit;
    private TextView distanceLabel;
    private TextView mDistance;
    private EditText mStartAddress;
    private EditText mEndAddress;
    private RouteWebViewMethods routeWebViewMethods;

    private WebView mWebView;
    private String hostUrl;

    private RouteWebAppInterface webAppInterface;

    /**
     * Unpacks a toolbar event's identifiers and payload, optionally logs them, and passes them to
     * broadcastMessageReceived.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String methodName = "BroadcastReceiver broadcastReceiver";
            Logger.logAStatement(TAG, methodName, "Start");
            // Missing extras default to -1, which matches none of the identifiers tested below, so
            // such events do nothing.
            int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String eventData = intent.getStringExtra("EventData");

            // Per-field logging runs only when detailed logging is enabled in the singleton.
            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                Logger.logAStatement(TAG, methodName, "Field Identifier: " + fieldIdentifier);
                Logger.logAStatement(TAG, methodName, "Fragment Identifier: " + fragmentIdentifier);
                Logger.logAStatement(TAG, methodName, "Parent Field Identifier: " + parentFieldIdentifier);
                Logger.logAStatement(TAG, methodName, "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logAStatement(TAG, methodName, "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logAStatement(TAG, methodName, "Event Data: " + eventData);
            }

            broadcastMessageReceived(fieldIdentifier, fragmentIdentifier,
                    parentFieldIdentifier, parentFragmentIdentifier,
                    fieldFactoryIdentifier, eventData);

            Logger.logAStatement(TAG, methodName, "End");
        }
    };

    private void broadcastMessageReceived(int fieldIdentifier, int fragmentIdentifier,
                                          int parentFieldIdentifier, int parentFragmentIdentifier,
                                          int fieldFactoryIdentifier, String eventData) {

        // The receiver is registered only between onResume and onPause, while the fragment is
        // attached, so the activity is available here.
        Activity activity = getActivity();

        // Only events from fragment 6500 are handled. Field 6515 is logged as Back and 6520 as
        // Done; any other field is ignored.
        if (fragmentIdentifier == 6500) {
            if (fieldIdentifier == 6515) {
                Logger.logAStatement(TAG, "broadcastMessageReceived", "Back");
                activity.finish();
            }
            if (fieldIdentifier == 6520) {
                Logger.logAStatement(TAG, "broadcastMessageReceived", "Done");
                // The result must be set before finish so that the caller receives the addresses
                // and distance.
                saveRouteData(activity);
                activity.finish();
            }
        }
    }

    /**
     * Builds the fragment with its start and end addresses stored unchanged and the unit
     * capitalised by TextFormatHelper before it is stored.
     */
    public static WebViewRouteFragment newInstance(String start, String end, String unit){
        Bundle args = new Bundle();
        String capitalizeUnit = TextFormatHelper.capitalize(unit);
        args.putString(START_ADDRESS, start);
        args.putString(END_ADDRESS, end);
        args.putString(DISTANCE_UNIT, capitalizeUnit);
        WebViewRouteFragment fragment = new WebViewRouteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_webview, container, false);

        mStartAddress = (EditText) view.findViewById(R.id.webview_start_address);
        mEndAddress = (EditText) view.findViewById(R.id.webview_end_address);
        mDistance = (TextView) view.findViewById(R.id.webview_route_total_miles);
        distanceLabel = (TextView) view.findViewById(R.id.webview_route_distance_unit_label);

        // Requires the arguments set by newInstance; a fragment created any other way has a null
        // bundle and fails here.
        distanceUnit = (String) getArguments().get(DISTANCE_UNIT);

        mStartAddress.setText((String) getArguments().get(START_ADDRESS));
        mEndAddress.setText((String) getArguments().get(END_ADDRESS));
        distanceLabel.setText(distanceUnit);
        // The readout starts at "0.00" and keeps that value until the route code updates the view;
        // Done returns whatever text is shown.
        mDistance.setText("0.00");

        hostUrl = ExpensesSingleton.getInstance().getHostURL();
        webAppInterface = new RouteWebAppInterface(getActivity(), mStartAddress, mEndAddress, mDistance);
        mWebView = (WebView) view.findViewById(R.id.route_webview);
        // The page's JavaScript reaches webAppInterface through the global name "Android", and the
        // interface writes into the same address and distance views.
        mWebView.addJavascriptInterface(webAppInterface, "Android");


        WebViewHelper.InitializeSettings(mWebView);

        mWebView.setWebChromeClient(new WebChromeClient() {
            // Progress can reach 100 more than once, and this flag keeps the map from being
            // initialised twice.
            boolean started = false;
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Initialize the map once, when the page has finished loading
                if(progress == 100 && !started){
                    routeWebViewMethods.initializeMap(mWebView, hostUrl);
                    started = true;
                }
                super.onProgressChanged(view, progress);
            }
        });

        mWebView.loadUrl("file:///android_asset/oracleMaps/route.html");


        // Must be assigned within this method, because the progress callback above uses it. That
        // callback runs on the main thread, so it can only fire after onCreateView returns.
        routeWebViewMethods = new RouteWebViewMethods(getActivity(), mStartAddress, mEndAddress, mDistance, distanceUnit);

        // Editor actions and focus changes on the address fields update the route and the map
        mStartAddress.setOnEditorActionListener(new StartAddressEditorAction(this, routeWebViewMethods, mWebView));
        mStartAddress.setOnFocusChangeListener(new StartAddressFocusChanged(routeWebViewMethods, mWebView));

        mEndAddress.setOnEditorActionListener(new EndAddressEditorAction(this, routeWebViewMethods, mWebView));
        mEndAddress.setOnFocusChangeListener(new EndAddressFocusChanged(routeWebViewMethods, mWebView));


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter's action string must match the one the toolbar sender broadcasts, or no
        // events arrive.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
                new IntentFilter("expenses_field_factory_adapter_events"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager ignores a receiver that is no longer registered, so after onPause
        // this call has no effect.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Returns the three texts exactly as displayed with RESULT_OK, so the distance is a string
     * such as "12.34" rather than a number.
     */
    private void saveRouteData(Activity activity) {
        Intent returnData = new Intent();

        String start = getStringFromText(mStartAddress);
        String end = getStringFromText(mEndAddress);
        String distance = getStringFromText(mDistance);

        returnData.putExtra(START_ADDRESS, start);
        returnData.putExtra(END_ADDRESS, end);
        returnData.putExtra(TOTAL_DISTANCE, distance);

        activity.setResult(Activity.RESULT_OK, returnData);
    }

    /**
     * TextView.getText never returns null, so an empty field yields "".
     */
    private String getStringFromText(TextView textView) {
        return textView.getText().toString();
    }
}
