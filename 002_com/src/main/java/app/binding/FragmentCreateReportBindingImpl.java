/*
 * Builds the create-report binding from an inflated view tree. mapBindings scans the root for the
 * ids in sViewsWithIds and returns an 18-slot array, with one slot per listed id plus slot 0 for
 * the root FrameLayout. The private constructor casts each slot to its view type and passes the
 * slots in the base-class parameter order, which differs from the slot numbering. No variables or
 * observable fields are bound, so the dirty flag only records that a rebind was requested.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.oracle.Expenses.R;

public class FragmentCreateReportBindingImpl extends FragmentCreateReportBinding {

  /**
   * Slot numbers must stay unique and below the 18 passed to mapBindings. A new view needs a new
   * slot, a higher count and a matching cast in the constructor.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnBack, 1);
    sViewsWithIds.put(R.id.tvTitle, 2);
    sViewsWithIds.put(R.id.tvSubmit, 3);
    sViewsWithIds.put(R.id.tilReportNumber, 4);
    sViewsWithIds.put(R.id.tilEmployerPays, 5);
    sViewsWithIds.put(R.id.tilStatus, 6);
    sViewsWithIds.put(R.id.tilPurpose, 7);
    sViewsWithIds.put(R.id.tilPaymentMethod, 8);
    sViewsWithIds.put(R.id.rlAttachments, 9);
    sViewsWithIds.put(R.id.tilAttachments, 10);
    sViewsWithIds.put(R.id.ivAttachment, 11);
    sViewsWithIds.put(R.id.llDffContainer, 12);
    sViewsWithIds.put(R.id.tvExpenseLabel, 13);
    sViewsWithIds.put(R.id.tvAddMore, 14);
    sViewsWithIds.put(R.id.barrier, 15);
    sViewsWithIds.put(R.id.rlExpenses, 16);
    sViewsWithIds.put(R.id.progressBar, 17);
  }

  // views
  private final FrameLayout mboundView0;

  private long mDirtyFlags = -1L;

  public FragmentCreateReportBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
  }

  private FragmentCreateReportBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The order here follows the base-class parameters, not the slots. For example, slot 15 (the
    // barrier) comes first and slot 1 (btnBack) second.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.Barrier) bindings[15]
        , (TextView) bindings[1]
        , (ImageButton) bindings[11]
        , (LinearLayout) bindings[12]
        , (LinearLayout) bindings[17]
        , (RelativeLayout) bindings[9]
        , (RecyclerView) bindings[16]
        , (TextInputLayout) bindings[10]
        , (TextInputLayout) bindings[5]
        , (TextInputLayout) bindings[8]
        , (TextInputLayout) bindings[7]
        , (TextInputLayout) bindings[4]
        , (TextInputLayout) bindings[6]
        , (TextView) bindings[14]
        , (TextView) bindings[13]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    // The root FrameLayout has no public field. It is held here so its tag can be cleared before
    // setRootTag attaches this binding.
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);

    setRootTag(root);
    // Leaves a rebind pending. Since executeBindings only clears the flag, no view changes when
    // that rebind runs.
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
