/*
 * Shows a searchable list chosen by the integer target in the launching intent, and filters it as
 * the user types. onCreate reads the target and builds a DFF adapter for 55165 or 55160; for 55135
 * it only shows the shared progress dialog. When the origin is 50090, onResume replaces that 55135
 * spinner with a value-set adapter built from the repository list. The static search text carries
 * the query into each new adapter's filter. A local broadcast receiver is registered only between
 * onResume and onPause, and any broadcast it receives finishes the activity.
 */
package com.oracle.expenses;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.attrs.AppState;
import app.attrs.Logger;

import com.oracle.Expenses.R;

import java.util.ArrayList;

public class SearchListController extends ExpensesBaseActivity
{
    /**
     * Static, so the last query outlives this instance; onCreate overwrites it from the intent
     * extra, every text change in the search field updates it, and onResume reapplies it to a
     * newly built value-set adapter.
     */
    private static String searchText = "";
    /**
     * Static and shared by all instances; each onCreate replaces it with a dialog bound to the new
     * activity, and onDestroy dismisses and clears it when this activity owns it.
     */
    private static ProgressDialog progressDialog;
    public final String tag = "SearchListController";

    private Button cancelButton;
    private EditText searchField;
    private ListView resultList;
    /**
     * Adapter shown in the result list; it stays null until a target case or onResume builds one,
     * and while it is null attachAdapter does nothing.
     */
    private BaseAdapter adapter;
    private String toolbarTitle;
    /**
     * Filter source for typing; every case that builds an adapter sets this to the same object.
     */
    private Filterable filterable;
    /**
     * Set only in onResume from getIntent(); onCreate reads the intent into a local variable
     * instead.
     */
    private Intent intent;
    /**
     * Origin and saved target are kept across resumes: onResume overwrites each only when the
     * current intent carries a value other than -1.
     */
    private int originActivity = 0;

    /**
     * Read once in onCreate from the launch intent (-1 when absent); it selects the adapter, the
     * swipe-refresh state and whether the keyboard search action is installed.
     */
    private int targetIdentifier;
    private int savedTargetIdentifier = 0;


    /**
     * Create ProgressDialog
     */
    private void createProgressDialog() {

        // Created here but not shown; only target 55135 shows it. It cannot be cancelled by back
        // or outside taps, so it stays up until hideProgressBar runs in onResume.
        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(this.getResources().getString(
            R.string.background_event_searching));
    }


    /**
     * Checks the network connection before a search for the given text.
     * @param inputText text to search for
     */
    private void downloadSearchData(String inputText) {
        Logger.logMessage(tag, "downloadDataForSearchString", "Start");
        // Shows a long toast and returns when the device is offline; when online the method only
        // logs its end.
        if (!ExpenseUtils.isNetworkConnected(SearchListController.this)) {
            Toast.makeText(SearchListController.this, R.string.not_connected_to_network, Toast.LENGTH_LONG).show();
            return;
        }

        Logger.logMessage(tag, "downloadDataForSearchString", "End");
    }

    /**
     * Hide the onscreen keyboard.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only while an input method is accepting text; the window token comes from the
        // currently focused view.
        if(imm.isAcceptingText()) { 
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),  InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    
    /**
     * Hides ProgressBar
     */
    private void hideProgressBar() {
        Logger.logMessage(tag, "hideProgressBar", "Start");
        // Uses hide rather than dismiss, so the dialog object remains for a later show; onDestroy
        // dismisses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        Logger.logMessage(tag, "hideProgressBar", "End");
    }


    /**
     * Attach adapter
     */
    private void attachAdapter() {
        if (adapter != null) {
            // Looks the list view up on each call, so this works both from onCreate and from
            // onResume after a new adapter is built.
            resultList = (ListView) findViewById(R.id.result);
            resultList.setAdapter(adapter);
        }
    }


    /**
     * Setup Search objects
     */
    private void setupSearchViews() {
        
        searchField = (EditText) findViewById(R.id.search);
        cancelButton = (Button) findViewById(R.id.cancel);

        // The text is restored before the watcher below is added, so this setText does not fire
        // that watcher; onResume filters with searchText explicitly instead.
        searchField.setText(searchText);
        // Captures the filterable current at this call; when onResume swaps adapters and calls
        // this again, another watcher is added that is bound to the new one.
        final Filterable finalFilterable = filterable;

        cancelButton.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	// Clearing the field fires onTextChanged, which resets searchText to empty and
    	    	// filters with an empty query.
    	    	searchField.setText("");
    	    }
        });

        // Add a text change listener to implement "search as you type" functionality.
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
                if (finalFilterable != null) {
                    finalFilterable.getFilter().filter(s);
                }
            }
        });
        
        // Only target 55150 gets the keyboard search action; other targets keep the default IME
        // action and get no editor listener.
        if (targetIdentifier == 55150) {
            searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Logger.logMessage(tag, "onEditorAction", "Start");
                    boolean handled = false;
                    hideKeyboard();
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        Logger.logMessage(tag, "onEditorAction", "Tapped Search icon in keypad.");
                        String searchNamePart = v.getText().toString();
                        // Empty text skips the search call, but the action is still reported as
                        // handled; e.g. IME_ACTION_SEARCH with text "" returns true, while any
                        // other action returns false.
                        if (searchNamePart.length() > 0) {
                            downloadSearchData(searchNamePart);
                        } 
                        handled = true;
                    }
                    Logger.logMessage(tag, "onEditorAction", "End");
                    return handled;
                }
            });
        }
    }


    /**
     * Display/Show ProgressBar
     */
    private void showProgressBar() {
        Logger.logMessage(tag, "showProgressBar", "Start");
        if (progressDialog != null) {
            progressDialog.show();
        }
        Logger.logMessage(tag, "showProgressBar", "End");
    }


    /**
     * All broadcasts received in this Activity are delegated on main thread from the
     * BroadCastReceiver broadcastReceiver at the end of this class.
     */
    public void handleBroadcast(int fieldIdentifier, 
                                        int fragmentIdentifier, 
                                        int parentFieldIdentifier,
                                        int parentFragmentIdentifier,
                                        int fieldFactoryIdentifier,
                                        String eventData) {
        // Every broadcast finishes the activity; the identifiers and event data are passed in but
        // not inspected here.
        Logger.logMessage(tag, "broadcastMessageReceived", "Start");
            Logger.logMessage(tag, "broadcastMessageReceived", "Cancel. Finish Activity");
            finish();

        Logger.logMessage(tag, "broadcastMessageReceived", "End");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logMessage(tag, "onCreate", "Start");
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_list_view_old);

        // Created before the target switch because case 55135 shows it immediately.
        createProgressDialog();

    	Intent intent = getIntent();

       	// A missing extra gives -1, which matches no case below, so adapter and filterable stay
       	// null and the search views are not wired.
       	targetIdentifier = intent.getIntExtra("IntentTargetIdentifier", -1);

        // Overwrites the static query with the caller's value; setupSearchViews later puts it into
        // the field.
        searchText = intent.getStringExtra("ObjectKeyDffValueSetSearchString");
        int dffApplicationColumnAttributeConstant = intent.getIntExtra("ObjectKeyDffApplicationColumnAttributeConstant", -1);

        this.toolbarTitle = getResources().getString(R.string.toolbar_title_search);

        adapter = null;
        filterable = null;
        
        switch (targetIdentifier) {
        
        // No adapter is built for 55135 here; onResume builds the value-set list when the origin
        // is 50090.
        case 55135:

            toolbarTitle = getResources().getString(R.string.toolbar_action_label_search);
            showProgressBar();
            break;

        case 55165:

            // Both ids default to -1 when absent and are passed unchanged to the adapter, together
            // with the column attribute constant read above.
            long templateID = intent.getLongExtra("ObjectKeyDffSelectedTemplateID", -1);
            long segmentID = intent.getLongExtra("ObjectKeyDffSelectedTypeID", -1);
            Logger.logMessage(tag, "broadcastMessageReceived", "Template Id: " + templateID);
            DffListAdapter dffListAdapter = new DffListAdapter(this, dffApplicationColumnAttributeConstant, 
                    segmentID, templateID);
            adapter = dffListAdapter;
            filterable = dffListAdapter;
            toolbarTitle = getResources().getString(R.string.toolbar_action_label_search);
            break;

        case 55160:

            long selectedTemplateID = intent.getLongExtra("ObjectKeyDffSelectedTemplateID", -1);
            String segment = intent.getStringExtra("dff_segment_name");
            Logger.logMessage(tag, "broadcastMessageReceived", "Template Id: " + selectedTemplateID);
            ExpenseHeaderDffAdapter expenseHeaderDffAdapter = new ExpenseHeaderDffAdapter(
                    this, dffApplicationColumnAttributeConstant, selectedTemplateID);
            expenseHeaderDffAdapter.setHeaderName(segment);
            expenseHeaderDffAdapter.reload();
            adapter = expenseHeaderDffAdapter;
            filterable = expenseHeaderDffAdapter;
            toolbarTitle = getResources().getString(R.string.toolbar_action_label_search);
            break;
        }

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresher);
        // Pull-to-refresh is disabled for these three targets; for any other target, including
        // 55150, it stays enabled with the listener below.
        if (55160 == targetIdentifier
                || 55165 == targetIdentifier
                || 55135 == targetIdentifier) {
            swipeRefreshLayout.setEnabled(false);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The listener acts only when offline, showing a toast and stopping the refresh
                // indicator; when online it takes no action here.
                if (!ExpenseUtils.isNetworkConnected(SearchListController.this)) {
                    Toast.makeText(SearchListController.this, R.string.not_connected_to_network, Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Search views are wired when an adapter exists or for target 55150; otherwise the field
        // and cancel button get no listeners here.
        if ((adapter != null && filterable != null) || targetIdentifier == 55150) {
            attachAdapter();
            setupSearchViews();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.logMessage(tag, "onDestroy", "Start");
        super.onDestroy();
        if (null != progressDialog && progressDialog.getOwnerActivity() == this) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Also unregistered in onPause; both calls pass the same receiver instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        Logger.logMessage(tag, "onDestroy", "End");
    }

	@Override
	protected void onNewIntent(Intent intent) {
        Logger.logMessage(tag, "onNewIntent", "Start");
		// Stores the new intent so the following onResume reads its origin and target extras;
		// onCreate does not run again, so targetIdentifier and any adapter built there stay
		// unchanged.
		setIntent(intent);
        Logger.logMessage(tag, "onNewIntent", "End");
	}

	@Override
    protected void onPause() {
        Logger.logMessage("SettingsViewController", "onPause", "Start");
        super.onPause();

        // Paired with the registration at the end of onResume, so broadcasts reach this activity
        // only while it is resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        Logger.logMessage("SettingsViewController", "onPause", "End");
    }

    @Override
    protected void onResume() {
        Logger.logMessage("SettingsViewController", "onResume", "Start");
        super.onResume();

        // Built with the title chosen per target in onCreate; the transaction runs only when a
        // fragment is returned.
        Fragment toolbar = addToolbarFragment(toolbarTitle, "Back", 0, "", 0);
        FragmentManager fm = getFragmentManager();
        if (toolbar != null) {
            fm.beginTransaction().
                    add(R.id.activity_about_view_controller_toolbar_holder_inner_linear_layout, toolbar, "6500").
                    commit();
        }

        // Records 28000 in the shared AppState as the current view identifier each time this
        // screen resumes.
        AppState.getInstance().setCurrentViewIdentifier(28000);

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        intent = getIntent();

        // An absent extra (-1) keeps the earlier value: e.g. a first intent with origin 50090 and
        // target 55135 sets both, and a later intent from onNewIntent that lacks them leaves 50090
        // and 55135 in place.
        originActivity = intent.getIntExtra("IntentOriginActivity", -1) != -1 ? intent.getIntExtra("IntentOriginActivity", -1) : originActivity;
        savedTargetIdentifier = intent.getIntExtra("IntentTargetIdentifier", -1) != -1 ? intent.getIntExtra("IntentTargetIdentifier", -1) : savedTargetIdentifier;

        // Only origin 50090 loads results here; any other origin keeps whatever onCreate attached.
        if (originActivity == 50090) {

            if (savedTargetIdentifier == 55135) {

                /**
                 * Fetching DffValueSetValue values
                 */
                ArrayList<DataObject> dffValuesList = ExpenseRepository.getInstance().getDffValueSetValues();
                
                // A null list counts as zero items, so the spinner is hidden and no adapter is
                // attached.
                int totalItems = 0;
                if (dffValuesList != null)
                    totalItems = dffValuesList.size();
                
                hideProgressBar();

                // With items, the value-set adapter replaces any earlier adapter and gets the
                // current query, so returning to this screen keeps the last search applied;
                // without a filter the list is only refreshed.
                if (totalItems>0) {
                    ValueSetSearchAdapter valueSetSearchAdapter = new ValueSetSearchAdapter(this);
                    valueSetSearchAdapter.setItems(dffValuesList);
                    adapter = valueSetSearchAdapter;
                    filterable = valueSetSearchAdapter;
                    attachAdapter();
                    setupSearchViews();
                    if (filterable.getFilter() != null)
                        filterable.getFilter().filter(searchText);
                    else
                        adapter.notifyDataSetChanged();
                }
            } else if (savedTargetIdentifier == 55150) {
                
                // Target 55150 builds no adapter in onCreate, so this notify runs only if an
                // adapter was attached earlier.
                hideProgressBar();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } 
                          
        // Registered last, after the list is set up; onPause and onDestroy unregister it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("expenses_field_factory_adapter_events"));
        Logger.logMessage("SettingsViewController", "onResume", "End");
    }


    /**
     * All broadcasts received in this Activity are delegated on main thread from this
     * BroadCastReceiver.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Start");
            // Each integer extra defaults to -1 and EventData to null when absent.
            int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int fragmentIdentifier =intent.getIntExtra("FragmentIdentifier", -1);
            int parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String eventData = intent.getStringExtra("EventData");

            // The details are logged only when AppState allows it; handleBroadcast runs either
            // way.
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentIdentifier);
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldIdentifier);
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }
            handleBroadcast(fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, eventData);

            Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "End");
        }
    	
    };

}
