/*
 * An activity that shows the values of one value set in a list and hands the value the user taps
 * back to the screen that launched it. onCreate reads every setting from the launching intent and
 * builds the toolbar, progress dialog, list and search box. onResume either loads cached values
 * from ExpenseRepository into items or, when bind variables are mandatory, downloads them. items
 * is the master list: getFilter copies it, and every change to it is shown by running a new filter
 * with the current search text. Typing filters only the local values; the search icon, or a local
 * filter that matches nothing, asks the server. A value tap returns the value through setResult,
 * and any broadcast on the field-factory event action closes the screen.
 */
package com.oracle.expenses;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;

import app.attrs.AppState;
import app.attrs.Logger;
import app.expense.db.DbWorker;
import app.expenses.network.NetworkRepository;
import app.expenses.network.NetworkUtils;
import app.rules.ExpenseFieldRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class DffValueSetValuesListViewController extends ExpensesBaseActivity
        implements DffValueAdapter.OnValueClickListener, Filterable {

    public static final String TAG = DffValueSetValuesListViewController.class.getName();
    /**
     * Taken from the intent in onCreate, or -1 when the extra is missing. It is the key for every
     * ExpenseRepository cache used here. Being static, one value is shared by all instances of
     * this activity.
     */
    private static long valueSetId;
    /**
     * Filled in onCreate; in this class it is only logged.
     */
    public static String valueSetCode;
    /**
     * Always 0; in this class it is only logged.
     */
    public final int offset = 0;
    /**
     * Master list of loaded values. onResume and the bind-variable download replace its contents,
     * and searchRemote appends to it. The adapter never holds this list directly; it gets filtered
     * copies.
     */
    private final ArrayList<DffResponseData> items = new ArrayList<>();
    /**
     * Registered in onResume and unregistered in onPause and onDestroy, so events arrive only
     * while the screen is in front. Each missing int extra reads as -1.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Start");
            int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String eventData = intent.getStringExtra("EventData");
            // Only the logging depends on canProceed; broadcastMessageReceived runs for every
            // event either way.
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Inside: " + TAG);
                Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
                Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentIdentifier);
                Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldIdentifier);
                Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }
            broadcastMessageReceived(fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier, eventData);
            Logger.logMessage(TAG, "BroadcastReceiver broadcastReceiver", "End");
        }
    };
    /**
     * Read from the intent; in this class it is only logged.
     */
    public boolean isTabledDff;
    private DffValueAdapter adapter;
    /**
     * Kept across resumes: onResume overwrites it only when the current intent carries a value
     * other than -1.
     */
    private int originActivityId = 0;
    private int targetIdentifier = 0;
    private String searchString = "";
    private String serviceRef = null;
    private String finder = null;
    private String intentAction = "";
    private ProgressDialog progressDialog;
    /**
     * When true, a remote search without bind variables is dropped, and onResume starts a full
     * download of the value set.
     */
    private boolean isBindVariablesMandatory = false;
    private String valueField = null;
    private String valueColumnName = null;
    private String descriptionColumnName = null;
    /**
     * Serializable map from the intent, or null. Each entry is appended to the finder as
     * ",key=value".
     */
    private HashMap<String, String> bindVariables = null;

    /**
     * Safe to call at any time: it does nothing before createProgressDialog or while the dialog is
     * already hidden.
     */
    private void hideProgressBar() {
        Logger.logMessage(TAG, "hideProgressBar", "Start");
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        Logger.logMessage(TAG, "hideProgressBar", "End");
    }

    /**
     * The keyboard is hidden first so it does not cover the results. An empty query is ignored by
     * searchRemote.
     */
    private void onSearchIconClick(SearchView search, View view) {
        NetworkUtils.hideKeyboard(this);
        searchRemote(search.getQuery().toString());
    }

    /**
     * The adapter's listener is this activity, so taps on rows arrive in onValueClick.
     */
    private void setupRecyclerView() {
        RecyclerView rv = findViewById(R.id.rvResult);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DffValueAdapter();
        adapter.setListener(this);
        rv.setAdapter(adapter);
    }

    private void setupSearchView() {
        SearchView search = findViewById(R.id.etSearch);
        // Puts the search text from the intent into the box without submitting it.
        search.setQuery(searchString, false);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Stored so later filter passes, after a download or a remote search, apply the
                // text the user typed last.
                searchString = newText;
                Filter f = getFilter();
                if (f != null) {
                    f.filter(newText);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling. Remote searches
                // start only from the icon or from onResume.
                return false;
            }
        });
        ImageView icon = findViewById(R.id.ivSearch);
        icon.setVisibility(View.VISIBLE);
        icon.setOnClickListener(view -> onSearchIconClick(search, view));
    }

    /**
     * Does nothing if the dialog was never created or is already showing.
     */
    private void showProgressBar() {
        Logger.logMessage(TAG, "showProgressBar", "Start");
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        Logger.logMessage(TAG, "showProgressBar", "End");
    }

    /**
     * Sends two requests together, one matching the query against Value and one against
     * Description. It parses both answers and appends to items only the values that items does not
     * already hold. Those new values are also saved to the repository cache and the database.
     */
    private void searchRemote(final String query) {
        // An empty query returns before the progress dialog is shown.
        if (query.isEmpty()) {
            return;
        }
        if (!ExpenseUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.not_connected_to_network, Toast.LENGTH_LONG).show();
            return;
        }
        // Cancels whatever task NetworkRepository is running before this request starts.
        NetworkRepository.getInstance().cancelTask();
        // Bind values apply to this request only
        String searchFinder = finder;
        // When bind variables are mandatory but the map is null or empty, the search ends here
        // without a message or a progress dialog.
        if (isBindVariablesMandatory) {
            if (bindVariables != null) {
                if (bindVariables.size() != 0) {
                    StringBuilder bindValue = new StringBuilder();
                    Set<Entry<String, String>> bindVar = bindVariables.entrySet();
                    Iterator<Entry<String, String>> it = bindVar.iterator();
                    while (it.hasNext()) {
                        Entry<String, String> me = it.next();
                        bindValue.append(",");
                        bindValue.append(me.getKey());
                        bindValue.append("=");
                        bindValue.append(me.getValue());
                    }
                    if (bindValue.toString().isEmpty()) {
                        return;
                    }
                    // For example, finder "VS" with {DEPT=10} gives "VS,DEPT=10". With several
                    // entries they follow HashMap order. The finder field is left unchanged.
                    searchFinder = finder + bindValue;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        showProgressBar();
        // The query is placed inside the wildcard expression, and the whole expression is
        // URL-encoded. The finder part of the URL is not encoded.
        String qValue = "Value LIKE *" + query + "*";
        String qValue1 = NetworkUtils.urlEncode(qValue);
        String downloadUrl = this.serviceRef + "?finder=" + searchFinder + "&q=" + qValue1 + "&onlyData=true";
        String qDesc = "Description LIKE *" + query + "*";
        String qDesc1 = NetworkUtils.urlEncode(qDesc);
        String downloadUrl2 = this.serviceRef + "?finder=" + searchFinder + "&q=" + qDesc1 + "&onlyData=true";
        NetworkRepository.getInstance().fetchPairData(downloadUrl, downloadUrl2, new NetworkUtils.PairCallback() {
            @Override
            public void onResult(String response1, String response2) {
                // Results from the Value search and the Description search are joined into one
                // list before the duplicate check.
                ArrayList<DffResponseData> values = DffResponseData.parseValues(response1, isBindVariablesMandatory, valueSetId, valueColumnName, descriptionColumnName, valueField);
                values.addAll(DffResponseData.parseValues(response2, isBindVariablesMandatory, valueSetId, valueColumnName, descriptionColumnName, valueField));
                ArrayList<DffResponseData> notPresent = new ArrayList<>();
                // An exception while comparing is printed and stops the loop. notPresent keeps
                // only the values collected up to that point.
                try {
                    for (DffResponseData value : values) {
                        boolean present = false;
                        for (DffResponseData cVal : items) {
                            // A value counts as present when both getValue and getValueCode match
                            // an existing item, or when equals reports a match.
                            if ((cVal != null && value != null && cVal.getValue().equals(value.getValue()) && cVal.getValueCode().equals(value.getValueCode())) || cVal.equals(value)) {
                                present = true;
                                break;
                            }
                        }
                        if (!present) {
                            notPresent.add(value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When every result was already listed, the list and the caches stay unchanged.
                if (notPresent.size() != 0) {
                    ExpenseRepository.getInstance().addActiveDffValueSetValues(valueSetId, notPresent);
                    DbWorker.insertDffValueSetValues(notPresent);
                    items.addAll(notPresent);
                    Filter filter = getFilter();
                    if (filter != null) {
                        // Runs the filter over the enlarged items, so the adapter shows all
                        // matches, old and new, for the query.
                        filter.filter(query);
                    } else {
                        adapter.setValues(notPresent);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs after every response, whether or not anything new was found.
                hideProgressBar();
            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or by touch, so it stays up until hideProgressBar. It
     * must exist before showProgressBar and hideProgressBar have any effect.
     */
    private void createProgressDialog() {
        //intialize progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.background_event_searching));
    }

    /**
     * Downloads the value set once, with its bind variables, when the caller marks them mandatory.
     * Only enabled values are kept, they go into the search-result cache, and they replace the
     * contents of items.
     */
    private void downloadBindVariablesDffValues() {
        Logger.logMessage(TAG, "downloadBindVariablesDffValueSetValues", "Start");

        if (!ExpenseUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.not_connected_to_network, Toast.LENGTH_LONG).show();
            return;
        }

        // A null or empty map downloads nothing and shows no progress, although onResume has
        // already shown the downloading toast.
        if (bindVariables != null) {
            if (bindVariables.size() != 0) {
                StringBuilder bindValue = new StringBuilder();
                Set<Entry<String, String>> bindVar = bindVariables.entrySet();
                Iterator<Entry<String, String>> it = bindVar.iterator();
                while (it.hasNext()) {
                    Entry<String, String> me = it.next();
                    bindValue.append(",");
                    bindValue.append(me.getKey());
                    bindValue.append("=");
                    bindValue.append(me.getValue());
                }
                if (bindValue.toString().isEmpty()) {
                    return;
                }
                showProgressBar();
                String downloadUrl = this.serviceRef + "?finder=" + finder;
                downloadUrl = downloadUrl + bindValue;
                // For example, finder "VS" with {DEPT=10} requests
                // "<serviceRef>?finder=VS,DEPT=10&onlyData=true&totalResults=true&limit=499", so
                // at most 499 rows are asked for.
                downloadUrl = downloadUrl + "&onlyData=true&totalResults=true&limit=499";
                NetworkRepository.getInstance().fetchData(downloadUrl, new NetworkUtils.ResultCallback() {
                    @Override
                    public void onResult(String results) {
                        // Only enabled values are parsed here, unlike the plain parseValues used
                        // by searchRemote.
                        ArrayList<DffResponseData> values = DffResponseData.parseEnabledValues(results, isBindVariablesMandatory, valueSetId, valueColumnName, descriptionColumnName, valueField);
                        // An empty answer leaves items as they were and shows no "finished" toast.
                        if (values.size() > 0) {
                            ExpenseRepository.getInstance().addDffValueSetValueSearchResults(valueSetId, values);
                            items.clear();
                            items.addAll(values);
                            Filter filter = getFilter();
                            if (filter != null) {
                                // Filters with the stored search text so anything the user typed
                                // still applies to the new list.
                                filter.filter(searchString);
                            }
                            Toast.makeText(DffValueSetValuesListViewController.this, DffValueSetValuesListViewController.this.getResources().getString(R.string.dff_values_download_finished), Toast.LENGTH_SHORT).show();
                        }
                        hideProgressBar();
                    }
                });
                // Logged only on the path that sends the request.
                Logger.logMessage(TAG, "downloadBindVariablesDffValueSetValues", "End");
            }
        }
    }

    /**
     * Uses the current intent as the result data, so its extras go back to the caller together
     * with the chosen value. In hybrid UI mode the value gets the segment name and column sequence
     * from the extras, and a different extra key is used.
     */
    @Override
    public void onValueClick(DffResponseData value) {
        Logger.logMessage(TAG, "onItemClick", value.getValue());
        String hybridLabel = "";
        int hybridSequence = -1;
        Intent i = getIntent();
        String dataObjectKey = "AccessoryViewResponseData";
        if (ExpenseFieldRules.isMobileHybridUi()) {
            hybridLabel = getIntent().getStringExtra("dff_segment_name");
            // Becomes -1 when the extra is absent.
            hybridSequence = getIntent().getIntExtra("ObjectKeyDffApplicationColumnAttributeConstant", -1);
            value.setLabel(hybridLabel);
            value.setSequence(hybridSequence);
            dataObjectKey = "ObjectKeySelectedDffValue";
        }
        i.putExtra(dataObjectKey, value);
        setResult(RESULT_OK, i);
        // Empties the repository list that onResume reads through getDffValueSetValues before the
        // screen closes.
        ExpenseRepository.getInstance().setDffValueSetValues(new ArrayList<>());
        finish();
    }

    /**
     * Each call copies items at that moment, so a Filter created earlier never sees later changes.
     * This is why each update calls getFilter again. performFiltering runs on Filter's worker
     * thread and reads only the copy.
     */
    @Override
    public Filter getFilter() {
        final ArrayList<DffResponseData> snapshot = new ArrayList<>(items);
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();    // Holds the results of a filtering operation in values
                ArrayList<DffResponseData> filteredDffValues = new ArrayList<>();
                // Null and empty constraints both become "", which returns every value.
                String filterPattern = constraint != null ? constraint.toString().toLowerCase() : "";
                if ("".equals(filterPattern)) {
                    Logger.logMessage("DFFValueSetValuesListViewController:Filter", "performFiltering", "Empty search string");
                    filteredDffValues.addAll(snapshot);
                    results.count = filteredDffValues.size();
                    results.values = filteredDffValues;
                    Logger.logMessage("DFFValueSetValuesListViewController:Filter", "performFiltering", "End");
                    return results;
                }
                for (DffResponseData dffValue : snapshot) {
                    // Case-insensitive substring match on value or value code. For example, "Ab"
                    // becomes "ab" and matches the value "Lab Supplies". Descriptions are not
                    // searched locally.
                    if (dffValue.getValue().toLowerCase().contains(filterPattern) || dffValue.getValueCode().toLowerCase().contains(filterPattern)) {
                        filteredDffValues.add(dffValue);
                    }
                }

                results.count = filteredDffValues.size();
                results.values = filteredDffValues;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                @SuppressWarnings("unchecked")
                ArrayList<DffResponseData> values = (ArrayList<DffResponseData>) results.values;
                // Runs on the UI thread and replaces the adapter's contents with the filtered
                // list.
                adapter.setValues(values);
                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Order matters: the toolbar and layout come first, then the intent extras. The progress
     * dialog has to exist before it is shown, and the list and search box are built last, once
     * searchString is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dff_value_set_values_list_view_controller);
        createViewControllerFragments();

        valueSetCode = getIntent().getStringExtra("ObjectKeyDffValueSetCode");
        valueSetId = getIntent().getLongExtra("ObjectKeyDffValueSetId", -1);
        searchString = getIntent().getStringExtra("ObjectKeyDffValueSetSearchString");
        serviceRef = getIntent().getStringExtra("EXM_EXPENSES_DFF_SERVICE_REF");
        finder = getIntent().getStringExtra("EXM_EXPENSES_DFF_FINDER");
        isTabledDff = getIntent().getBooleanExtra("OBJECT_KEY_IS_TABLE_DFF_KEY", false);
        isBindVariablesMandatory = getIntent().getBooleanExtra("EXM_EXPENSES_DFF_BIND_VARIABELES_MANDATORY", false);
        // Unchecked cast. The field stays null when the extra is absent.
        bindVariables = (HashMap<String, String>) getIntent().getSerializableExtra("EXM_EXPENSES_DFF_BIND_VARIABLES_DATA");
        valueField = getIntent().getStringExtra("EXM_EXPENSES_DFF_VALUE_FIELD");
        valueColumnName = getIntent().getStringExtra("EXM_EXPENSES_DFF_VALUE_COLUMN_NAME");
        // Extra keys are compared as exact strings, so each one must match the key the caller
        // used, character for character.
        descriptionColumnName = getIntent().getStringExtra("EXM_EXPESNSES_DFF_DESCRIPTION_COLUMN_NAME");

        Logger.logMessage(TAG, "onCreate", "ValueSetId: " + valueSetId);
        Logger.logMessage(TAG, "onCreate", "ValueSetCode: " + valueSetCode);
        Logger.logMessage(TAG, "onCreate", "offset: " + offset);
        Logger.logMessage(TAG, "onCreate", "Service Ref: " + serviceRef);
        Logger.logMessage(TAG, "onCreate", "Finder: " + finder);
        Logger.logMessage(TAG, "onCreate", "isBindVariablesMandatory: " + isBindVariablesMandatory);
        Logger.logMessage(TAG, "onCreate", "isTabledDff: " + isTabledDff);
        Logger.logMessage(TAG, "onCreate", "valueField: " + valueField);
        Logger.logMessage(TAG, "onCreate", "valueColumnName: " + valueColumnName);
        Logger.logMessage(TAG, "onCreate", "descriptionColumnName: " + descriptionColumnName);
        Logger.logMessage(TAG, "onCreate", "bindVariables Data: " + (bindVariables != null ? bindVariables.toString() : bindVariables));

        // Must come before showProgressBar; otherwise the null check makes that call do nothing.
        createProgressDialog();
        // Shown at once; onResume closes it, and a download shows it again until it finishes.
        showProgressBar();
        setupRecyclerView();
        setupSearchView();
    }

    /**
     * The receiver is unregistered here as well as in onPause, the dialog is closed, and
     * NetworkRepository's current task is cancelled.
     */
    @Override
    protected void onDestroy() {
        Logger.logMessage(TAG, "onDestroy", "Start");
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        NetworkRepository.getInstance().cancelTask();
        Logger.logMessage(TAG, "onDestroy", "End");
    }

    /**
     * Only the stored intent changes. onResume reads routing extras from it, but the fields filled
     * in onCreate, such as valueSetId, keep their old values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logMessage(TAG, "onNewIntent", "Start");
        setIntent(intent);
        Logger.logMessage(TAG, "onNewIntent", "End");
    }

    @Override
    protected void onPause() {
        Logger.logMessage("SettingsViewController", "onPause", "Start");
        super.onPause();
        // Removed while paused so that field-factory events meant for other screens cannot close
        // this one.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        // Paired with setCurrentViewIdentifier in onResume; the identifier is -1 whenever this screen is not in
        // front.
        AppState.getInstance().setCurrentViewIdentifier(-1);
        Logger.logMessage("SettingsViewController", "onPause", "End");
    }

    /**
     * Registers the receiver and marks this screen as current. It reads routing extras, then
     * either fills items from cached values or starts the bind-variable download.
     */
    @Override
    protected void onResume() {
        Logger.logMessage(TAG, "onResume", "Start");
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("expenses_field_factory_adapter_events"));

        // Identifier published while this screen is in front; onPause resets it to -1.
        AppState.getInstance().setCurrentViewIdentifier(28000);

        // Hides the keyboard if any view still holds focus on return.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        final Intent intent = getIntent();
        // For example, a first intent with IntentOriginActivity 50090 stores 50090; a later intent
        // without that extra reads -1 and keeps 50090.
        originActivityId = intent.getIntExtra("IntentOriginActivity", -1) != -1 ? intent.getIntExtra("IntentOriginActivity", -1) : originActivityId;
        targetIdentifier = intent.getIntExtra("IntentTargetIdentifier", -1) != -1 ? intent.getIntExtra("IntentTargetIdentifier", -1) : targetIdentifier;
        // The old action is kept when the extra is "" or "0". A missing extra gives null, which
        // matches neither, so intentAction becomes null.
        intentAction = "".equals(intent.getStringExtra("IntentAction")) || "0".equals(intent.getStringExtra("IntentAction")) ? intentAction : intent.getStringExtra("IntentAction");
        Logger.logMessage(TAG, "onResume", "Intent Originated From: " + originActivityId);
        Logger.logMessage(TAG, "onResume", "Intent Target Identifier: " + targetIdentifier);
        Logger.logMessage(TAG, "onResume", "Intent Action: " + intentAction);

        // Closes the dialog opened in onCreate.
        hideProgressBar();
        // Only origin 50090 with target 55135 loads cached values; other targets from that origin
        // do nothing more. Any other origin starts the bind-variable download when it is
        // mandatory.
        if (originActivityId == 50090) {
            if (targetIdentifier == 55135) {
                // Joins three caches: the shared value list, earlier search results for this value
                // set, and values added by remote searches.
                ArrayList<DataObject> dbValues = ExpenseRepository.getInstance().getDffValueSetValues();
                dbValues.addAll(ExpenseRepository.getInstance().getDffValueSetValueSearchResults(valueSetId));
                dbValues.addAll(ExpenseRepository.getInstance().getActiveDffValueSetValues(valueSetId));
                items.clear();
                // When all three caches are empty, items stays empty, the adapter is not updated
                // and no remote search starts.
                if (dbValues.size() > 0) {
                    for (DataObject dbObject : dbValues) {
                        // Every cached object must be a DffResponseData, or this cast throws.
                        DffResponseData value = (DffResponseData) dbObject;
                        items.add(value);
                    }
                    Filter filter = getFilter();
                    Logger.logMessage(TAG, "onResume", "Filter available: " + (filter != null));
                    if (filter != null) {
                        filter.filter(searchString, new Filter.FilterListener() {
                            public void onFilterComplete(int count) {
                                // The server is asked only when the local filter finds nothing for
                                // the search text. An empty search text matches every item, so it
                                // never leads here.
                                if (count == 0) {
                                    searchRemote(searchString);
                                }
                            }
                        });
                    } else {
                        adapter.setValues(items);
                        adapter.notifyDataSetChanged();
                    }
                    hideProgressBar();
                }
            }
        } else {
            if (isBindVariablesMandatory) {
                Toast.makeText(this, R.string.downloading_dff_values, Toast.LENGTH_LONG).show();
                downloadBindVariablesDffValues();
            }
        }
        Logger.logMessage(TAG, "onResume", "End");
    }

    /**
     * Every argument is ignored: any event closes the screen. No setResult call is made here, so
     * the caller gets RESULT_CANCELED unless a result was set earlier.
     */
    public void broadcastMessageReceived(int fieldIdentifier, int fragmentIdentifier,
                                         int parentFieldIdentifier, int parentFragmentIdentifier,
                                         int fieldFactoryIdentifier, String eventData) {
        Logger.logMessage(TAG, "broadcastMessageReceived", "Start");
        Logger.logMessage(TAG, "broadcastMessageReceived", "Cancel. Finish Activity");
        finish();
        Logger.logMessage(TAG, "broadcastMessageReceived", "End");
    }
    /*
        Inflate the Toolbar Fragment into the toolbar holder layout.
    */

    public void createViewControllerFragments() {
        Logger.logMessage(TAG, "createViewControllerFragments", "Start");
        /*
            Start: Inflate the Title Fragment with attributes
            Params:
                String ToolBarTitle
        */
        String fragmentIdentityString = "6500";
        String toolBarTitle = getResources().getString(R.string.toolbar_action_label_search);
        // The title uses the search label and the back button uses the back label; the other
        // arguments are passed as 0 or empty.
        Fragment titleFragment = addToolbarFragment(
                toolBarTitle, getString(R.string.toolbar_action_label_back),
                0, "", 0);
        // When the base class returns no fragment, the screen is shown without a toolbar.
        if (titleFragment != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // "6500" is registered as the fragment's tag in the toolbar holder layout.
            fragmentTransaction.add(R.id.activity_about_view_controller_toolbar_holder_inner_linear_layout, titleFragment, fragmentIdentityString).commit();
        }
        Logger.logMessage(TAG, "createViewControllerFragments", "End");
    }

}
