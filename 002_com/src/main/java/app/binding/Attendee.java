/*
 * Connects the view tree of the expense list layout to typed fields. mapBindings walks the
 * inflated tree and fills a six-slot array, with the root at slot 0 and each id in VIEW_INDEX_MAP
 * at its own slot; the private constructor then casts those slots into the fields. The binding
 * holds no variables, so its dirty flag only records whether the binding pass has run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oracle.Expenses.R;

/**
 * Data binding for fragment_view_expenses, the list of unreported expenses: the search bar
 * (included layout), the pull-to-refresh list and the add and submit buttons.
 */
public class Attendee extends ViewDataBinding {

    /**
     * Slot numbers must match the indexes the constructor reads; swapping two of them would cast
     * the wrong view.
     */
    private static final SparseIntArray VIEW_INDEX_MAP = new SparseIntArray();

    static {
        VIEW_INDEX_MAP.put(R.id.ll_search_toolbar, 1);
        VIEW_INDEX_MAP.put(R.id.swipeRefreshLayout, 2);
        VIEW_INDEX_MAP.put(R.id.rl_list, 3);
        VIEW_INDEX_MAP.put(R.id.btnAddExpense, 4);
        VIEW_INDEX_MAP.put(R.id.btnSubmit, 5);
    }

    @NonNull public final SearchBarBinding searchBar;
    @NonNull public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull public final RecyclerView expenseRecyclerView;
    @NonNull public final View addExpenseButton;
    @NonNull public final Button submitButton;

    /**
     * Starts with every bit set, so hasPendingBindings is true before the first pass.
     */
    private long mDirtyFlags = -1L;

    public Attendee(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, VIEW_INDEX_MAP));
    }

    private Attendee(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 1 is an included layout, so it gets its own binding instead of being used as a
        // plain view.
        this.searchBar = SearchBarBinding.bind((View) bindings[1]);
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[2];
        this.expenseRecyclerView = (RecyclerView) bindings[3];
        this.addExpenseButton = (View) bindings[4];
        this.submitButton = (Button) bindings[5];
        ((RelativeLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first binding pass is scheduled.
        markDirty();
    }

    @NonNull
    public static Attendee inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_view_expenses, root,
            attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public void markDirty() {
        // The flag is read and written under the instance lock.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Schedules a binding pass, which runs executeBindings and clears the flag.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
