package com.oracle.expenses.search;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;

import app.adapters.SelectableListAdapter;
import app.attrs.AppState;
import app.attrs.Logger;

import com.google.android.material.snackbar.Snackbar;
import com.oracle.Expenses.R;
import com.oracle.expenses.AttendeeViewController;
import com.oracle.expenses.ExpensesBaseActivity;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseUtils;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Activity showing a searchable list of values loaded from an EmailLovAdapter. The list can be
 * narrowed by a DataObject passed as the FILTER_OBJECT extra. Any field-factory broadcast received
 * while it is resumed closes it.
 */
public class LOVViewController extends ExpensesBaseActivity
{

    /**
     * Static, so the search text outlives this activity and is put back into the field the next
     * time one is created.
     */
    private static String lastSearchText = "";
    private final String tag = "LOVViewController";
    private SelectableListAdapter dataSource;
    private EditText searchField;
    private ListView resultList;
    private Button cancelButton;
    private DataObject filterObject;
    private Filterable filterable;
    private GeneralListAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Registered in onResume and unregistered in onPause, so events arrive only while the activity
     * is in the foreground. Missing extras read as -1 or null.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Log
            Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Start");
            // Get intent extras to see what field to update
            int fieldIdentifier = intent.getIntExtra("FieldIdentifier", -1);
            int fragmentIdentifier = intent.getIntExtra("FragmentIdentifier", -1);
            int parentFieldIdentifier = intent.getIntExtra("ParentFieldIdentifier", -1);
            int parentFragmentIdentifier = intent.getIntExtra("ParentFragmentIdentifier", -1);
            int fieldFactoryIdentifier = intent.getIntExtra("FieldFactoryIdentifier", -1);
            String eventData = intent.getStringExtra("EventData");
            // Log field id, fragment id, and event data
            if (AppState.getInstance().canProceed()) {
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Field Identifier: " + fieldIdentifier);
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Fragment Identifier: " + fragmentIdentifier);
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Parent Field Identifier: " + parentFieldIdentifier);
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Parent Fragment Identifier: " + parentFragmentIdentifier);
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Field Factory Identifier: " + fieldFactoryIdentifier);
                Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "Event Data: " + eventData);
            }
            // Handle the event
            handleFieldEvent(fieldIdentifier, fragmentIdentifier,
                    parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier,
                    eventData);
            // Log
            Logger.logMessage(tag, "BroadcastReceiver broadcastReceiver", "End");
        }
    };

    /**
     * Create the adapter.
     *
     */
    private void createAdapter()
    {
        // The adapter is also the filter source, so setupSearchView must run after this.
        this.adapter = new GeneralListAdapter(this.dataSource, this, this.searchField, this.filterObject);
        // Register as a filterable
        this.filterable = adapter;
    }

    /**
     * Bind the adapter to the result list.
     */
    private void bindAdapterToList()
    {
        // Bind list to adapter
        if (this.adapter != null) {
            this.resultList = (ListView) this.findViewById(R.id.result);
            this.resultList.setAdapter(this.adapter);
        }
    }

    /**
     * Setup the search view
     */
    private void setupSearchView()
    {
        // The filter is captured here, so the text listener keeps using this adapter. The last
        // search text is set before the listener is added, so restoring it does not start a filter
        // pass.
        final Filterable currentFilter;
        // Get the cancel button
        this.cancelButton = (Button) this.findViewById(R.id.cancel);
        // Update the search field with the last value used
        this.searchField.setText(LOVViewController.lastSearchText);
        // Get the filterable
        currentFilter = this.filterable;
        // Register listener for cancel button
        this.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            // Setting the text fires onTextChanged, which records "" and filters with an empty,
            // non-null constraint.
            @Override
            public void onClick(View v)
            {
                // Clear the search field. this will also send an action event for
                // the change
                LOVViewController.this.searchField.setText("");
            }
        });
        // Register listener for search field
        this.searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            // Runs on every keystroke. The text is saved first so it is kept even when there is no
            // filter, and filtering is then handed to the Filter, which completes asynchronously.
            @Override
            public void onTextChanged(CharSequence str, int start, int before,
                                      int count)
            {
                // Reset the last search string
                lastSearchText = str.toString();
                // Filter if we can
                if (null != currentFilter)
                    currentFilter.getFilter().filter(str);
            }
        });
    }

    /**
     * Handle events forwarded from a FieldFactory.
     *
     * @param fieldIdentifier
     * @param fragmentIdentifier
     * @param parentFieldIdentifier
     * @param parentFragmentIdentifier
     * @param fieldFactoryIdentifier
     * @param eventData
     */
    public void handleFieldEvent(int fieldIdentifier, int fragmentIdentifier, int parentFieldIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier, String eventData)
    {
        // Close the activity
        this.finish();
    }

    /**
     * Show indeterminate progress indicator
     */
    public void showLoading()
    {
        // Replaces the dialog built in onCreate with a new one that is already showing, so
        // hideLoading dismisses this one.
        this.progressDialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
    }

    /**
     * Hide loading progress indicator.
     */
    public void hideLoading()
    {
        // progressDialog must be non-null; onCreate sets it before loading can start.
        this.progressDialog.dismiss();
    }

    /**
     * requestWindowFeature must come before setContentView, as Android requires. Views are looked
     * up only after the content is set. filterObject must be read before createAdapter, since the
     * adapter keeps the reference it is given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Log
        Logger.logMessage(tag, "onCreate", "Start");
        // Call super
        super.onCreate(savedInstanceState);
        // Remove title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Load content from resource
        this.setContentView(R.layout.activity_lov_view);

        // Create progress dialog
        this.progressDialog = new ProgressDialog(this);
        // Indeterminate
        this.progressDialog.setIndeterminate(true);
        // Not cancelable
        this.progressDialog.setCancelable(false);
        // Disable touch to dismiss
        this.progressDialog.setCanceledOnTouchOutside(false);
        // Set the message
        this.progressDialog.setMessage(getResources().getString(R.string.background_event_searching));

        // Create the data source
        this.dataSource = new AttendeeViewController.EmailLovAdapter();
        // Get the filter object
        this.filterObject = this.getIntent().getParcelableExtra("FILTER_OBJECT");
        // Get the search field
        this.searchField = (EditText) this.findViewById(R.id.search);

        // Create the adapter
        this.createAdapter();
        // Load the items and bind the adapter to the list
        if (adapter != null) {
            // loadItems returns at once and the items are delivered later. Without a network it
            // shows message 2 and no loading dialog.
            adapter.loadItems();
            this.bindAdapterToList();
            // Setup the search view
            this.setupSearchView();
        }

        // Log
        Logger.logMessage(tag, "onCreate", "End");
    }

    /**
     * A dialog still attached when the activity is destroyed leaks its window, so it is dismissed
     * here.
     */
    @Override
    protected void onDestroy()
    {
        // Log
        Logger.logMessage(tag, "onDestroy", "Start");
        // Call super
        super.onDestroy();

        // Stop any load still in progress
        if (this.adapter != null && this.adapter.loadDisposable != null) {
            this.adapter.loadDisposable.dispose();
        }

        // Dismiss the progress dialog
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        // Unregister to listen for broadcast events
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);

        // Log
        Logger.logMessage(tag, "onDestroy", "End");
    }

    @Override
    protected void onPause()
    {
        // Log
        Logger.logMessage(tag, "onPause", "Start");
        // Call super
        super.onPause();

        // Unregister to listen for broadcast events
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);

        // Log
        Logger.logMessage(tag, "onPause", "End");
    }

    /**
     * Paired with onPause: the receiver is registered here for
     * "expenses_field_factory_adapter_events" and removed there.
     */
    @Override
    protected void onResume()
    {
        // Call super
        super.onResume();
        // Log
        Logger.logMessage(tag, "onResume", "Start");

        // Add back to toolbar
        Fragment toolbarFragment = this.addToolbarFragment("Search", "Back", 0, "", 0);
        // addToolbarFragment may return null, in which case no toolbar is added.
        if (null != toolbarFragment) {
            // Add the toolbar and commit all pending changes
            getFragmentManager().beginTransaction().
                    add(R.id.activity_about_view_controller_toolbar_holder_inner_linear_layout, toolbarFragment, String.valueOf(6500)).commit();
        }

        // Reset current view identifier
        AppState.getInstance().setCurrentViewIdentifier(28000);
        // Recreate the adapter if there is none
        if (this.adapter == null) {
            // Create the data source
            this.dataSource = new AttendeeViewController.EmailLovAdapter();
            // Create the adapter
            this.createAdapter();
        }

        // Register to listen for broadcast events
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("expenses_field_factory_adapter_events"));

        // Log
        Logger.logMessage(tag, "onResume", "End");
    }

    /**
     * Custom ListAdapter responsible for data loading and filtering.
     *
     */
    static class GeneralListAdapter extends BaseAdapter implements Filterable
    {
        // Used in log entries
        private String logTag = "LOVViewController:GeneralListAdapter";
        // Data source
        private final SelectableListAdapter dataSource;
        // Owner
        private final LOVViewController owner;
        // Search text input
        private final EditText searchField;
        // Filter object
        private final DataObject filterObject;
        // Filtered list of items
        private ArrayList filteredItems;
        // Items to filter
        private ArrayList items;
        // Running load, if any
        private Disposable loadDisposable;

        /**
         * Vanilla constructor
         *
         * @param dataSource
         * @param owner
         */
        public GeneralListAdapter(SelectableListAdapter dataSource, LOVViewController owner, EditText searchField, DataObject filterObject)
        {
            // Set adapter properties
            this.dataSource = dataSource;
            this.owner = owner;
            this.searchField = searchField;
            this.filterObject = filterObject;
        }

        /**
         * Executes inside a chain: loads items in background thread.
         */
        private void loadItemsInBackground(ObservableEmitter<Boolean> emitter) throws Exception {
            // Runs on WorkerThreads.background(). When cancelled, nothing is loaded or emitted. A
            // null dataSource yields an empty list.
            if (!emitter.isDisposed()) {
                // Log
                Logger.logMessage(this.logTag, "loadItems", "Loading items");

                // Load the items from the data source
                this.items = this.dataSource == null ?
                        new ArrayList() :
                        this.dataSource.getSortedItems(this.dataSource.getItemLabels(this.filterObject));
                // Log
                Logger.logMessage(this.logTag, "loadItems", "Loaded items: " + this.items.size());

                // Success
                emitter.onNext(true);
                emitter.onComplete();
            }
        }

        /**
         * Executes inside a chain: handles successful data load on UI thread.
         */
        private void onItemsLoaded(Boolean loaded) throws Exception {
            // Runs on the deliverOn scheduler after a successful load. The list is refreshed
            // first. Message 1 is shown only when a filter object was given and nothing came back,
            // and the loading dialog is hidden last.
            // A separate copy, so filtering only swaps filteredItems and items stays the full
            // list for the next search.
            this.filteredItems = new ArrayList(this.items);
            this.notifyDataSetChanged();
            // Apply any search text already in the field to the loaded items
            if (this.searchField.length() > 0) {
                this.getFilter().filter(this.searchField.getText().toString());
            }

            // If a filter object was given but nothing was found, notify the user
            if (items.isEmpty() && filterObject != null) {
                // Get the message
                String localisedMessage = this.dataSource.getLabelText(1, this.owner);
                // Show as snackbar
                if (localisedMessage != null) {
                    // The layout must contain activity_lov_view_main_wrapper for the snackbar to
                    // attach to.
                    Snackbar.make(this.owner.findViewById(R.id.activity_lov_view_main_wrapper), localisedMessage, Snackbar.LENGTH_LONG).show();
                }
            }
            this.owner.hideLoading();
        }

        /**
         * Executes inside a chain: handles load error and hides loading indicator.
         */
        private void onLoadError(Throwable e) throws Exception {
            // On failure the dialog is hidden and the list stays as it was; no message is shown.
            e.printStackTrace();
            this.owner.hideLoading();
        }

        /**
         * Show a message for an event.
         *
         * @param eventId
         */
        private void showMessage(int eventId)
        {
            // Init vars
            String localisedMessage;

            // Get the message
            localisedMessage = this.dataSource.getLabelText(eventId, this.owner);
            // Show as snackbar
            if (localisedMessage != null) {
                // A null label means the event has no message, and nothing is shown.
                Snackbar.make(this.owner.findViewById(R.id.activity_lov_view_main_wrapper), localisedMessage, Snackbar.LENGTH_LONG).show();
            }
        }

        /**
         * Zero until the first load completes and sets filteredItems.
         */
        @Override
        public int getCount()
        {
            // Return the number of filtered items
            return this.filteredItems != null ? this.filteredItems.size() : 0;
        }

        @Override
        public Filter getFilter()
        {
            // A new Filter is made on every call. Android's Filter runs performFiltering on a
            // worker thread and publishResults on the main thread.
            Filter filter = new Filter()
            {
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    // Init vars
                    FilterResults result = new FilterResults();
                    // Only a null constraint empties the list; an empty string goes to
                    // dataSource.filter like any other text.
                    ArrayList filtered = null;

                    // Filter set to nil
                    if (constraint == null) {
                        // Set count to zero; no items
                        result.count = 0;
                        // Wipe filtered
                        filtered = new ArrayList();
                    }
                    // Filter items
                    else {
                        // Get filtered items
                        filtered = GeneralListAdapter.this.dataSource.filter(constraint, GeneralListAdapter.this.items);
                        // Init with the number of items
                        result.count = filtered.size();
                    }
                    // Add the filtered items
                    result.values = filtered;
                    // Return the result
                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // Reset
                    GeneralListAdapter.this.filteredItems = (ArrayList) results.values;
                    // Notify subscribers that it's finished
                    GeneralListAdapter.this.notifyDataSetChanged();
                }
            };

            // Return the filter
            return filter;
        }

        /**
         * Positions past the end, and null entries, return null, which getView then passes to
         * createItemView.
         */
        @Override
        public Object getItem(int position)
        {
            // Check position
            return this.filteredItems != null &&
                    this.filteredItems.size() > position &&
                    this.filteredItems.get(position) != null ?
                    this.filteredItems.get(position) :
                    null;
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Get the object
            Object item = this.getItem(position);
            // Will hold the view
            View view = null;

            // Create the view
            if (this.dataSource != null) {
                // convertView is passed through so the data source can reuse it. With no data
                // source the view is null.
                view = this.dataSource.createItemView(item, convertView, parent, this.owner);
            }

            // Return
            return view;
        }

        /**
         * Load items into the list on appearance.
         */
        public void loadItems() {
            // Log
            Logger.logMessage(logTag, "loadItems", "Start");
            // Check if there is internet access
            if (!ExpenseUtils.isNetworkConnected(this.owner)) {
                // Notify the user that there is no internet
                this.showMessage(2);
                // Log
                Logger.logMessage(logTag, "loadItems", "No internet connection");
            } else {
                // Show loading progress indicator
                this.owner.showLoading();
                // Load in the background and handle the result on the UI thread
                this.loadDisposable = Observable.<Boolean>create(this::loadItemsInBackground)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        this::onItemsLoaded,
                        this::onLoadError
                    );
            }
            // Log
            Logger.logMessage(logTag, "loadItems", "End");
        }
    }
}
