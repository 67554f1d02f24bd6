/*
 * Builds the report attachments binding from an inflated tree. mapBindings fills a six-slot array,
 * with the root LinearLayout in slot 0 and the five ids from sViewsWithIds in slots 1 to 5. The
 * constructor casts each slot in base-class parameter order, clears the root's tag, attaches
 * itself with setRootTag and requests a rebind. No variables exist, so executeBindings has nothing
 * to apply.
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
import androidx.viewpager2.widget.ViewPager2;

import com.oracle.Expenses.R;

public class FragmentReportAttachmentsBindingImpl extends FragmentReportAttachmentsBinding {

  /**
   * The toolbar takes slot 1 and btnBack slot 2. The constructor reads views by these numbers, so
   * changing one side without the other puts views in the wrong fields or makes the casts fail.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.btnBack, 2);
    sViewsWithIds.put(R.id.tvTitle, 3);
    sViewsWithIds.put(R.id.viewPager, 4);
    sViewsWithIds.put(R.id.progressBar, 5);
  }

  // views
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public FragmentReportAttachmentsBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private FragmentReportAttachmentsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (ContentLoadingProgressBar) bindings[5]
        , (Toolbar) bindings[1]
        , (TextView) bindings[3]
        , (ViewPager2) bindings[4]
        );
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
