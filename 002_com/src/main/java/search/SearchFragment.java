/*
 * Shows a pick list of currencies, expense types, expense templates or payment methods, chosen by
 * the search identifier in the arguments, and returns the selected row to the hosting
 * SearchActivity. onViewCreated builds the adapter for that kind and fills it. Three kinds come
 * from view-model LiveData, and expense types come from the string list passed in the arguments.
 * Submitting the search text only filters the rows already in the active adapter; this screen has
 * no server search. A click puts the item, or for templates its id, into the activity's intent,
 * sets RESULT_OK and finishes the activity.
 */
package search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.BaseFragment;
import app.attrs.Logger;
import app.list.NamedItemAdapter;
import app.list.ProjectListAdapter;
import app.list.SingleListAdapter;
import app.list.StringListAdapter;
import app.viewmodel.ExpenseLookupViewModel;
import app.viewmodel.ViewModelFactory;

import com.oracle.Expenses.R;
import com.oracle.expenses.Currency;
import com.oracle.expenses.PaymentMethod;
import com.oracle.expenses.ExpenseTemplate;
import com.oracle.search.SearchActivity;

import java.util.ArrayList;

/**
 * Suppresses the lint warning for the notifyDataSetChanged calls, which redraw every row whenever
 * a list is filled.
 */
@SuppressLint("NotifyDataSetChanged")
public class SearchFragment extends BaseFragment {

    private RecyclerView resultList;
    private TextView noDataView;
    private ProgressBar progressBar;
    private ProjectListAdapter currencyAdapter;
    private StringListAdapter expenseTypeAdapter;
    private SingleListAdapter templateAdapter;
    private NamedItemAdapter paymentMethodAdapter;
    private ExpenseLookupViewModel viewModel;
    private SearchActivity activity;
    /**
     * Holds one of four identifier codes, set in onCreate. Any other value, including 0 when there
     * are no arguments, leaves resultList without an adapter and makes filtering a no-op.
     */
    private int searchIdentifier;
    /**
     * Supplied by the caller rather than loaded, so the expense-type list needs no view-model
     * call; null or empty shows the no-data text.
     */
    private ArrayList<String> expenseTypes;
    /**
     * Passed unchanged to the template query; it stays null if the arguments lack
     * INTENT_KEY_EXPENSE_DATE.
     */
    private String expenseDate;

    private void showResults() {

        resultList.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * The adapter is assigned before observing because showCurrencyResults uses it without a null
     * check. The rows come from viewModel.getLocations().
     */
    private void setupCurrencyList() {

        showProgress();

        currencyAdapter = new ProjectListAdapter();
        resultList.setAdapter(currencyAdapter);

        viewModel.getLocations().observe(getViewLifecycleOwner(),
                r -> showCurrencyResults(r));

        currencyAdapter.setOnItemClickListener(data -> onCurrencySelected(data));
    }

    /**
     * Runs synchronously from the argument list, so the progress bar shown at the start is hidden
     * again within the same call.
     */
    private void setupExpenseTypeList() {

        showProgress();

        expenseTypeAdapter = new StringListAdapter();
        resultList.setAdapter(expenseTypeAdapter);

        if (expenseTypes != null && expenseTypes.size() > 0) {

            showResults();
            expenseTypeAdapter.setItems(expenseTypes);
            expenseTypeAdapter.notifyDataSetChanged();
        }
        else {

            showNoData();
        }
        expenseTypeAdapter.setOnItemClickListener(data -> onExpenseTypeSelected(data));

        hideProgress();
    }

    /**
     * The rows come from viewModel.getCategories(), and the listener returns the chosen
     * PaymentMethod object.
     */
    private void setupPaymentMethodList() {

        showProgress();

        paymentMethodAdapter = new NamedItemAdapter();
        resultList.setAdapter(paymentMethodAdapter);

        viewModel.getCategories().observe(getViewLifecycleOwner(),
                r -> showPaymentMethodResults(r));

        paymentMethodAdapter.setOnItemClickListener(data -> onPaymentMethodSelected(data));
    }

    /**
     * The rows come from viewModel.getExchangeRates with the expense date taken from the
     * arguments.
     */
    private void setupTemplateList(String expenseDate) {

        showProgress();

        templateAdapter = new SingleListAdapter();
        resultList.setAdapter(templateAdapter);

        viewModel.getExchangeRates(expenseDate).observe(getViewLifecycleOwner(),
                r -> showTemplateResults(r));

        templateAdapter.setOnItemClickListener(data -> onTemplateSelected(data));
    }

    private void hideProgress() {

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    private void showNoData() {

        resultList.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Only submission is handled, so typing alone never filters. Returning false from both
     * callbacks leaves the SearchView's own default behaviour in place.
     */
    private void setupSearchView(View view) {

        SearchView searchView = view.findViewById(R.id.etSearch);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {

                applySearchFilter(s);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    private void initViews(View view) {

        progressBar = view.findViewById(R.id.pbLoadData);
        resultList = view.findViewById(R.id.rvResult);
        noDataView = view.findViewById(R.id.tvNoData);

        // Tells RecyclerView that changes to the content do not change the view's own size,
        // letting it skip relayout of the container.
        resultList.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());

        resultList.setLayoutManager(linearLayoutManager);
    }

    /**
     * Non-empty results replace the adapter items and redraw them, while an empty list hides the
     * RecyclerView behind the no-data text. Either way the inline progress bar is hidden.
     */
    private void showCurrencyResults(ArrayList<Currency> currencyList) {

        if (currencyList.size() > 0) {

            showResults();
            currencyAdapter.setItems(currencyList);
            currencyAdapter.notifyDataSetChanged();
        }
        else {

            showNoData();
        }
        hideProgress();
    }

    /**
     * The whole Currency object goes back in the result, not just its code.
     */
    private void onCurrencySelected(Currency data) {

        Logger.logMessage("BaseFragment", "onItemClick", data.getCurrencyCode());

        Intent intent = activity.getIntent();

        intent.putExtra("INTENT_CURRENCY_SELECTED_DATA", data);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void onExpenseTypeSelected(String data) {

        Logger.logMessage("BaseFragment", "onItemClick", data);

        Intent intent = activity.getIntent();

        intent.putExtra("INTENT_EXPENSE_TYPE_SELECTED_DATA", data);

        activity.setResult(Activity.RESULT_OK, intent);

        activity.finish();
    }

    private void showPaymentMethodResults(ArrayList<PaymentMethod> data) {

        if (data.size() > 0) {

            showResults();
            paymentMethodAdapter.setItems(data);
            paymentMethodAdapter.notifyDataSetChanged();

        }
        else {

            showNoData();
        }
        hideProgress();
    }

    private void onPaymentMethodSelected(PaymentMethod data) {

        Logger.logMessage("BaseFragment", "onItemClick", data.getPaymentMethodName());

        Intent intent = activity.getIntent();

        intent.putExtra("INTENT_EXPENSE_PAYMENT_METHOD_SELECTED_DATA", data);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void showTemplateResults(ArrayList<ExpenseTemplate> data) {

        if (data.size() > 0) {

            showResults();
            templateAdapter.setItems(data);
            templateAdapter.notifyDataSetChanged();
        }
        else {

            showNoData();
        }
        hideProgress();
    }

    private void onTemplateSelected(ExpenseTemplate data) {

        Logger.logMessage("BaseFragment", "onItemClick", data.getTemplateName());

        Intent intent = activity.getIntent();

        // Only the template id goes back, unlike the other three selections, which pass the item
        // itself.
        intent.putExtra("INTENT_EXPENSE_TEMPLATE_SELECTED_DATA", data.getTemplateId());

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static SearchFragment newInstance(Bundle bundle) {

        SearchFragment fragment = new SearchFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Picks the adapter that matches searchIdentifier and hands it the query. An unset adapter, an
     * adapter without a Filter or an unknown identifier makes the call return with nothing
     * changed.
     */
    private void applySearchFilter(CharSequence query) {

        Filter filter = null;

        // currency search
        if (searchIdentifier == 55175) {

            if (currencyAdapter == null)
                return;

            filter = currencyAdapter.getFilter();

            if (filter == null)
                return;

        // expense type search
        } else if (searchIdentifier == 55180) {

            if (expenseTypeAdapter == null)
                return;
            filter = expenseTypeAdapter.getFilter();

            if (filter == null)
                return;

        // payment method search
        } else if (searchIdentifier == 55190) {

            if (paymentMethodAdapter == null)
                return;

            filter = paymentMethodAdapter.getFilter();

            if (filter == null)
                return;

        // template search
        } else if (searchIdentifier == 55185) {

            if (templateAdapter == null)
                return;
            filter = templateAdapter.getFilter();

            if (filter == null)
                return;

        } else {

            return;
        }

        // Android's Filter runs the filtering off the main thread and publishes the results
        // afterwards, so the rows update after this call returns.
        filter.filter(query);
    }

    private void showProgress() {

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this, new ViewModelFactory()).get(ExpenseLookupViewModel.class);

        setupSearchView(view);

        // Must run before the setup branches below, which set adapters on resultList and toggle
        // progressBar.
        initViews(view);

        // currency search
        if (searchIdentifier == 55175) {

            setupCurrencyList();
        // expense type search
        } else if (searchIdentifier == 55180) {

            setupExpenseTypeList();
        // template search
        } else if (searchIdentifier == 55185) {

            setupTemplateList(expenseDate);
        // payment method search
        } else if (searchIdentifier == 55190) {

            setupPaymentMethodList();
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a SearchActivity, or this cast throws ClassCastException; all four
        // selection handlers use this field.
        activity = (SearchActivity) getActivity();

        if (getArguments() != null) {

            searchIdentifier = getArguments().getInt("INTENT_KEY_SEARCH_IDENTIFIER");
            // Read here because setupExpenseTypeList shows this list directly instead of querying
            // for it.
            expenseTypes = getArguments().getStringArrayList("INTENT_KEY_EXPENSE_TYPE_LIST");
            expenseDate = getArguments().getString("INTENT_KEY_EXPENSE_DATE");
        }
    }
}
