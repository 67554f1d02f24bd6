/*
 * Concrete binding for the choose-file bottom sheet. The public constructor walks the inflated
 * tree with mapBindings, which uses sViewsWithIds to place each view in a four-slot array, and
 * then passes the slots to the base-class fields. The layout binds no variables, so the dirty flag
 * only records that a rebind was requested, and executeBindings just clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oracle.Expenses.R;

public class ChooseFileBottomSheetBindingImpl extends ChooseFileBottomSheetBinding {

  /**
   * Maps view ids to array slots 1 to 3. Slot 0 is not listed here; it holds the root view, which
   * the constructor casts to CardView and passes as cardRoot.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnExpense, 1);
    sViewsWithIds.put(R.id.btnTakePicture, 2);
    sViewsWithIds.put(R.id.btnUploadImage, 3);
  }

  /**
   * Starts with every bit set, so a binding reports pending work even before markDirty runs.
   */
  private long mDirtyFlags = -1L;

  public ChooseFileBottomSheetBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ChooseFileBottomSheetBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (CardView) bindings[0]
        );
    // cardRoot is the root view here, so its tag is cleared before setRootTag attaches this
    // binding to it.
    this.cardRoot.setTag(null);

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
      // There are no values to push into the views, so resetting the flag is the whole pass.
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
    // Returning false tells the caller that this layout declares no variable with that id.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
