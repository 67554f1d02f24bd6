/*
 * Shows the user's expense reports in a RecyclerView, with search filtering, pull-to-refresh,
 * delete, and opening a report for view or edit. onCreate gets a fragment-scoped ReportsViewModel.
 * onViewCreated creates the adapter first, then observes two LiveData streams. The items stream
 * drives the list, the loading rows and the error rows. The paged-items stream drives the progress
 * dialog and removes deleted reports. Tapping a report starts ReportsActivity for a result. The
 * returned report either replaces its row in place or triggers a full refresh.
 */
package app.createreport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.activities.BaseFragment;
import app.binding.FragmentExpenseReportListBinding;
import app.expense.report.ExpenseReport;
import app.expenses.list.StateItemAdapter;
import app.state.LoadState;
import app.state.LoadState.Failure;
import app.state.LoadState.Loading;
import app.state.LoadState.Success;
import app.state.Operation;
import app.state.OperationEnum;

import adapters.ReportsBaseAdapter;

import com.oracle.Expenses.R;
import com.oracle.responsiveui.reports.ui.ReportsActivity;

import listeners.Interaction;

import java.util.ArrayList;

import reports.viewmodel.ReportsViewModel;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReportListFragment extends BaseFragment<FragmentExpenseReportListBinding> {

    /**
     * Stays null until setupRecyclerView runs, so every callback that uses it checks for null and
     * then does nothing.
     */
    private StateItemAdapter adapter;

    /**
     * Assigned in onCreate; reading it while still null throws the uninitialized-property
     * exception seen in the null checks below.
     */
    private ReportsViewModel viewModel;
    /**
     * Only shown or dismissed when it is non-null; onDestroyView dismisses it and clears it.
     */
    private Dialog dialog;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment reaches the created state.
     */
    private final ActivityResultLauncher<Intent> reportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
        result -> handleReportResult(ReportListFragment.this, result)
    );

    /**
     * Gives callers a way to build the fragment; create takes no arguments and puts nothing in it.
     */
    public static final Factory factory = new Factory(null);

    public static final class Factory {
        private Factory() {}

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final ReportListFragment create() {
            return new ReportListFragment();
        }
    }

    private static final void onRefreshRequested(ReportListFragment reportListFragment) {
        Intrinsics.checkNotNullParameter(reportListFragment, "this$0");
        // Setting the query to "" with submit false clears the search text, and through
        // onQueryTextChange this also resets the adapter filter.
        reportListFragment.getBinding().toolbarBinding.searchView.setQuery("", false);
        reportListFragment.getBinding().toolbarBinding.searchView.clearFocus();
        ReportsViewModel reportsViewModel = reportListFragment.viewModel;
        if (reportsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            reportsViewModel = null;
        }
        reportsViewModel.refresh();
        // The swipe spinner is switched off right after refresh is called; loading progress then
        // shows through the adapter's loading state.
        reportListFragment.getBinding().swipeRefreshLayout.setRefreshing(false);
    }

    private static final void handleReportResult(ReportListFragment reportListFragment, ActivityResult result) {
        ReportsViewModel reportsViewModel;
        Unit unit;
        Intrinsics.checkNotNullParameter(reportListFragment, "this$0");
        // A cancelled result, or one with no Intent, leaves the list exactly as it is.
        if (Activity.RESULT_OK != result.getResultCode() || result.getData() == null) {
            return;
        }
        Intent data = result.getData();
        Bundle bundleExtra = data != null ? data.getBundleExtra("BUNDLE") : null;
        ExpenseReport parcelable = bundleExtra != null ? (ExpenseReport) bundleExtra.getParcelable("INTENT_KEY_REPORT_DATA") : null;
        if (parcelable != null) {
            // A returned report with status "REQUEST_INFO" reloads the whole list instead of
            // patching a single row.
            if (Intrinsics.areEqual("REQUEST_INFO", parcelable.getStatus())) {
                ReportsViewModel reportsViewModel2 = reportListFragment.viewModel;
                if (reportsViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    reportsViewModel2 = null;
                }
                reportsViewModel2.refresh();
            } else if (parcelable.getPosition() != -1) {
                ReportsBaseAdapter stateItemAdapter = reportListFragment.adapter;
                if (stateItemAdapter != null) {
                    ArrayList<ExpenseReport> allItems = stateItemAdapter.getAllItems();
                    // Replaces the row the report was opened from; for example, position 2
                    // replaces the third item. A position outside the list makes set throw.
                    ExpenseReport set = allItems != null ? (ExpenseReport) allItems.set(parcelable.getPosition(), parcelable) : null;
                }
                StateItemAdapter stateItemAdapter2 = reportListFragment.adapter;
                if (stateItemAdapter2 != null) {
                    stateItemAdapter2.notifyDataSetChanged();
                }
            }
            // unit records that a report came back, which skips the reload below.
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        // no report came back: reload everything
        if (unit == null) {
            ReportsViewModel reportsViewModel3 = reportListFragment.viewModel;
            if (reportsViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                reportsViewModel = null;
            } else {
                reportsViewModel = reportsViewModel3;
            }
            reportsViewModel.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated without attaching it to the parent; the container adds the returned root
        // itself.
        setBinding(FragmentExpenseReportListBinding.inflate(layoutInflater, viewGroup, false));
        View root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = this.dialog;
        // The dialog is dismissed before the view is torn down, and then the field is cleared.
        if (dialog != null && dialog.isShowing()) {
            Dialog dialog2 = this.dialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
        this.dialog = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The adapter must exist before the observers start; otherwise applyLoadState and
        // applyDialogState drop the states they get, because they return early on a null adapter.
        setupRecyclerView();
        observeViewModel();
        setupSearch();
        getBinding().swipeRefreshLayout.setOnRefreshListener(() -> onRefreshRequested(ReportListFragment.this));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // ViewModelProvider(this) scopes the view model to this fragment, so it is created before
        // any view callback that reads it.
        this.viewModel = new ViewModelProvider(this).get(ReportsViewModel.class);
    }

    private void setupSearch() {
        getBinding().toolbarBinding.searchView.setOnQueryTextListener(
            new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                Intrinsics.checkNotNullParameter(newText, "newText");
                ReportsBaseAdapter stateItemAdapter = adapter;
                // With no adapter, or an adapter without a filter, typing changes nothing.
                if (stateItemAdapter == null) {
                    return false;
                }
                Filter filter = stateItemAdapter.getFilter();
                if (filter == null) {
                    return false;
                }
                filter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                Intrinsics.checkNotNullParameter(query, "query");
                return false;
            }
        });
    }

    private void launchReportEditor(ExpenseReport expenseReport) {
        getBinding().toolbarBinding.searchView.clearFocus();
        // Status "SAVED" or an editable report opens in edit mode. Any other report, for example
        // one with another status that is not editable, opens in view mode.
        String entryType = (Intrinsics.areEqual(expenseReport.getStatus(), "SAVED") || expenseReport.isEditable())
            ? "EXPENSE_ENTRY_TYPE_EDIT" : "EXPENSE_ENTRY_TYPE_VIEW";
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        Intent intent = ReportsActivity.Companion.newIntent(requireContext, entryType);
        Bundle bundle = new Bundle();
        // Uses the same "BUNDLE" and "INTENT_KEY_REPORT_DATA" keys that handleReportResult reads
        // back.
        bundle.putParcelable("INTENT_KEY_REPORT_DATA", expenseReport);
        intent.putExtra("BUNDLE", bundle);
        this.reportLauncher.launch(intent);
    }

    private static void applyDialogState(ReportListFragment reportListFragment, LoadState loadState) {
        Dialog dialog;
        Dialog dialog2;
        Intrinsics.checkNotNullParameter(reportListFragment, "this$0");
        // A failure on the paged stream only hides the dialog; error rows come from
        // applyLoadState.
        if (loadState instanceof Failure) {
            Dialog dialog3 = reportListFragment.dialog;
            if (dialog3 != null && dialog3.isShowing()) {
                Dialog dialog4 = reportListFragment.dialog;
                if (dialog4 != null) {
                    dialog4.dismiss();
                    return;
                }
                return;
            }
            return;
        }
        if (loadState instanceof Loading) {
            StateItemAdapter stateItemAdapter = reportListFragment.adapter;
            // No dialog is shown while the adapter already reports loading, or when the adapter or
            // the dialog is missing.
            if (stateItemAdapter == null || stateItemAdapter.isLoading() || (dialog2 = reportListFragment.dialog) == null) {
                return;
            }
            dialog2.show();
            return;
        }
        if (loadState instanceof Success) {
            Dialog dialog5 = reportListFragment.dialog;
            if (dialog5 != null && dialog5.isShowing() && (dialog = reportListFragment.dialog) != null) {
                dialog.dismiss();
            }
            // Success data on this stream must be an Operation, or this cast throws.
            Operation operation = (Operation) ((Success) loadState).getData();
            if (OperationEnum.Delete == operation.getOperationEnum()) {
                StateItemAdapter stateItemAdapter = reportListFragment.adapter;
                if (stateItemAdapter != null) {
                    // For a delete, the removed object is found by equality in the adapter's full
                    // list, and then the whole list is redrawn.
                    stateItemAdapter.getAllItems().remove(operation.getData());
                    stateItemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = getBinding().rlList;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        // getDrawable may return null, which is why setDrawable is guarded.
        Drawable dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider);
        if (dividerDrawable != null) {
            dividerDecoration.setDrawable(dividerDrawable);
        }
        recyclerView.addItemDecoration(dividerDecoration);
        StateItemAdapter reportAdapter = new StateItemAdapter(new Interaction<ExpenseReport>() {
            @Override
            public void onBindMessages(ExpenseReport item, int position, TextView tvMessage, TextView tvWarningMessage) {
                Intrinsics.checkNotNullParameter(item, "item");
                Intrinsics.checkNotNullParameter(tvMessage, "tvMessage");
                Intrinsics.checkNotNullParameter(tvWarningMessage, "tvWarningMessage");
            }

            @Override
            public void onItemAction(ExpenseReport expenseReport) {
                Intrinsics.checkNotNullParameter(expenseReport, "item");
            }

            @Override
            public void onLogout(String message) {
                // The message is not used; logout is called directly.
                logout();
            }

            @Override
            public void onDelete(ExpenseReport expenseReport) {
                Intrinsics.checkNotNullParameter(expenseReport, "item");
                ReportsViewModel reportsViewModel = viewModel;
                if (reportsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    reportsViewModel = null;
                }
                // The row is not removed here. It disappears when the paged stream reports a
                // successful Delete operation.
                reportsViewModel.deleteData(expenseReport);
            }

            @Override
            public void onItemClick(ExpenseReport report) {
                Intrinsics.checkNotNullParameter(report, "item");
                launchReportEditor(report);
            }
        });
        this.adapter = reportAdapter;
        recyclerView.setAdapter(reportAdapter);
    }

    private void observeViewModel() {
        ReportsViewModel reportsViewModel = this.viewModel;
        if (reportsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            reportsViewModel = null;
        }
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again the next time onViewCreated runs.
        reportsViewModel.getItems().observe(getViewLifecycleOwner(), loadState -> applyLoadState(ReportListFragment.this, loadState));
        ReportsViewModel reportsViewModel2 = this.viewModel;
        if (reportsViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            reportsViewModel2 = null;
        }
        reportsViewModel2.getPagedItems().observe(getViewLifecycleOwner(), loadState -> applyDialogState(ReportListFragment.this, loadState));
    }

    private static void applyLoadState(ReportListFragment reportListFragment, LoadState loadState) {
        Intrinsics.checkNotNullParameter(reportListFragment, "this$0");
        SwipeRefreshLayout swipeRefreshLayout = reportListFragment.getBinding().swipeRefreshLayout;
        // Pull-to-refresh is enabled on success or on a pagination failure. It is disabled while
        // loading and on a failure of the first page; for example, Failure with paginationError
        // false disables it.
        boolean enabled = false;
        if (loadState instanceof Success) {
            enabled = true;
        } else if (loadState instanceof Failure) {
            enabled = ((Failure) loadState).getPaginationError();
        }
        swipeRefreshLayout.setEnabled(enabled);
        if (loadState instanceof Failure) {
            StateItemAdapter stateItemAdapter = reportListFragment.adapter;
            if (stateItemAdapter == null) {
                return;
            }
            Failure failure = (Failure) loadState;
            // The pagination flag lets the adapter tell a failed next page apart from a failed
            // first page.
            stateItemAdapter.showError(failure.getErrorMessage(), failure.getPaginationError());
            return;
        }
        if (loadState instanceof Loading) {
            StateItemAdapter stateItemAdapter = reportListFragment.adapter;
            if (stateItemAdapter == null) {
                return;
            }
            // The paginating flag tells the adapter whether this load is a further page or the
            // first page.
            stateItemAdapter.showLoading(((Loading) loadState).getPaginating());
            return;
        }
        if (loadState instanceof Success) {
            StateItemAdapter stateItemAdapter = reportListFragment.adapter;
            if (stateItemAdapter == null) {
                return;
            }
            // Success data on this stream is cast to an ArrayList of reports and handed to the
            // adapter.
            stateItemAdapter.showReportItems((ArrayList) ((Success) loadState).getData());
        }
    }
}
