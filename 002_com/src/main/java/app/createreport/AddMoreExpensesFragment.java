/*
 * Shows the expenses the view model reports as unmatched, minus any already in the given submitted
 * list, and hands a chosen set back to the caller through Listener. onCreate obtains the view
 * model, then onViewCreated wires the buttons and calls loadExpenses, whose observer hides the
 * progress bar and rebuilds the list in updateList. The Add label stays hidden until the adapter
 * reports items through onRefresh. Pressing Add passes the adapter's items to the listener and
 * removes this fragment, while Back removes it without calling the listener. A RESULT_OK from the
 * registered activity launcher reloads the list.
 */
package app.createreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ExpenseAdapter;

import app.activities.BaseFragment;
import app.binding.FragmentSelectExpenseBinding;
import app.viewmodel.ExpenseViewModel;

import com.oracle.Expenses.R;

import expense.ExpenseItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AddMoreExpensesFragment  extends BaseFragment<FragmentSelectExpenseBinding> {

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Shared instance; Companion declares nothing beyond its two constructors.
     */
    public static final Companion Companion = new Companion(null);

    public interface Listener {
        void onExpensesSelected( List<ExpenseItem> items);
    }

    /**
     * Receives the chosen items, once per successful Add press, just before this fragment removes
     * itself.
     */
    private final Listener listener;
    /**
     * Expenses whose ids are left out of the list; it must be non-null whenever the loaded list is
     * non-empty, because updateList iterates it.
     */
    private final List<ExpenseItem> submittedItems;
    private ExpenseAdapter adapter;
    private ExpenseViewModel viewModel;

    private final ActivityResultLauncher<Intent> activityResultLauncher;

    public AddMoreExpensesFragment(Listener listener, List<ExpenseItem> submittable) {
        this.listener = listener;
        this.submittedItems = submittable;

        // Registered in the constructor because registerForActivityResult must be called before
        // the fragment reaches the created state.
        this.activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onActivityResult(this, result));
    }

    private static void onActivityResult(AddMoreExpensesFragment current, ActivityResult result) {
        // Reloads only on RESULT_OK; any other result leaves the list as it is.
        if (Activity.RESULT_OK == result.getResultCode()) {
            current.loadExpenses();
        }
    }

    private void loadExpenses() {
        getBinding().progressBar.setVisibility(View.VISIBLE);
        // Every call adds a new observer, each bound to the view lifecycle so it is dropped when
        // the view is destroyed; needs onCreate to have set viewModel and a live view.
        this.viewModel.fetchUnmatchedExpenses().observe(getViewLifecycleOwner(), list -> onExpensesLoaded(this, list));
    }

    private static void onExpensesLoaded(AddMoreExpensesFragment current, List expenses) {
        current.getBinding().progressBar.setVisibility(View.GONE);
        current.updateList(expenses);
    }

    private void removeFragment() {
        FragmentTransaction beginTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // commit() applies the removal asynchronously and throws IllegalStateException if the
        // activity state has already been saved.
        beginTransaction.remove(this).commit();
    }

   private static void onAddClicked(AddMoreExpensesFragment current, View v) {
        ArrayList<ExpenseItem> selected = null;

        if(current.adapter != null) {
            selected = current.adapter.getItems();
        }

        // With no adapter or no items, nothing happens and the fragment stays open.
        if(selected == null || selected.isEmpty()) {
            return;
        }

        List<ExpenseItem> listNap = selected;

        current.listener.onExpensesSelected(listNap);
        current.removeFragment();
    }

    private static void onBackClicked(AddMoreExpensesFragment current, View v) {
        current.removeFragment();
    }

    private void updateList(List<ExpenseItem> allItems) {

        ArrayList<ExpenseItem> unsubmitted = new ArrayList<>();
        if(allItems != null) {
            // Keeps each loaded item whose expense id matches no submitted item's id, compared
            // with Objects.equals so two null ids count as a match; e.g. loaded ids 1, 2, 3 with
            // submitted id 2 leave 1 and 3. The work grows with loaded count times submitted
            // count.
            for(ExpenseItem o : allItems) {
                boolean found = false;
                for(ExpenseItem b : this.submittedItems) {
                    if(Objects.equals(b.getExpenseId(), o.getExpenseId())) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    unsubmitted.add(o);
                }
            }
        }

        // A null or fully filtered list shows the empty notice.
        if(unsubmitted.isEmpty()) {
            getBinding().tvEmptyList.setVisibility(View.VISIBLE);
        }

        RecyclerView listView = getBinding().rlList;
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
        RecyclerView recyclerView = listView;
        // Each load builds a fresh layout manager and adapter, replacing earlier ones; the adapter
        // starts empty and gets the filtered items through setItems below.
        adapter = new ExpenseAdapter(new ArrayList<ExpenseItem>(), new ExpenseAdapter.Listener() {
            @Override
            public void onItemClick(ExpenseItem item, int position) {
            }

            @Override
            public void onRefresh() {
                TextView textView;
                int size;
                ArrayList<ExpenseItem> selected;
                if (adapter == null || (selected = adapter.getItems()) == null) {
                    size = 0;
                } else {
                    size = selected.size();
                }

                if (size > 0) {
                    textView = getBinding().tvCreateReport;
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView = getBinding().tvCreateReport;
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        }, false);
        recyclerView.setAdapter(adapter);

        if (adapter != null) {
            adapter.setItems(unsubmitted);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setBinding(FragmentSelectExpenseBinding.inflate(inflater, container, false));
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBinding().tvTitle.setText(getResources().getString(R.string.toolbar_title_add_more_expenses));

        getBinding().tvCreateReport.setText(getResources().getString(R.string.toolbar_action_label_add));

        getBinding().tvCreateReport.setOnClickListener(v -> onAddClicked(this, v));

        // Starts GONE; only onRefresh makes it visible later.
        getBinding().tvCreateReport.setVisibility(View.GONE);

        getBinding().btnBack.setOnClickListener(v -> onBackClicked(this, v));

        loadExpenses();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the view model lives only as long as it; onCreate runs
        // before onViewCreated, so viewModel is set before loadExpenses reads it.
        ExpenseViewModel expenseViewModel = (ExpenseViewModel) new ViewModelProvider(this).get(ExpenseViewModel.class);

        this.viewModel = expenseViewModel;
    }
}
