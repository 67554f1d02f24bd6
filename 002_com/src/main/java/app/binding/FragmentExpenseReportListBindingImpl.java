/*
 * Creates the expense report list binding. mapBindings puts the root LinearLayout in slot 0 and
 * the six listed ids in slots 1 to 6 of a seven-slot array. Slot 1 is the root of the included
 * search bar, which is wrapped with SearchBarBinding.bind instead of being cast, so the base class
 * receives a binding object for it. No variables are bound, so executeBindings only resets the
 * dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oracle.Expenses.R;

public class FragmentExpenseReportListBindingImpl extends FragmentExpenseReportListBinding {

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ll_search_toolbar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.tvTitle, 3);
    sViewsWithIds.put(R.id.swipeRefreshLayout, 4);
    sViewsWithIds.put(R.id.rl_list, 5);
    sViewsWithIds.put(R.id.progressBar, 6);
  }

  // views
  private final LinearLayout mboundView0;

  /**
   * -1 sets every bit, so bindings are pending from construction; markDirty then narrows the flag
   * to 1.
   */
  private long mDirtyFlags = -1L;

  public FragmentExpenseReportListBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private FragmentExpenseReportListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , bindings[1] != null ? SearchBarBinding.bind((View) bindings[1]) : null
        , (ContentLoadingProgressBar) bindings[6]
        , (RecyclerView) bindings[5]
        , (SwipeRefreshLayout) bindings[4]
        , (Toolbar) bindings[2]
        , (TextView) bindings[3]
        );
    // Kept only so its tag can be cleared before setRootTag ties this binding to the root.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);

    setRootTag(root);
    markDirty();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  public void markDirty() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    markDirty();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
