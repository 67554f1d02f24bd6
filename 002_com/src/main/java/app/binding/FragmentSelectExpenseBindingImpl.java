/*
 * Binds the select-expense screen and, unlike a binding with nothing to apply, pushes two
 * ThemeManager colours into the select-all button. mapBindings fills an 11-slot array: slot 0 is
 * the root RelativeLayout, slots 2 to 10 come from sViewsWithIds, and slot 1 is btnSelectAll,
 * which is not listed there. markDirty sets the flag and requests a rebind. executeBindings then
 * reads the colours and sets the button's background tint and text colour.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.ThemeManager;

import com.oracle.Expenses.R;

public class FragmentSelectExpenseBindingImpl extends FragmentSelectExpenseBinding {

  /**
   * Numbering starts at 2 because slot 1 is taken by btnSelectAll, the view whose colours
   * executeBindings sets.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnBack, 2);
    sViewsWithIds.put(R.id.tvTitle, 3);
    sViewsWithIds.put(R.id.tvCreateReport, 4);
    sViewsWithIds.put(R.id.llSelectAll, 5);
    sViewsWithIds.put(R.id.ivSelectAll, 6);
    sViewsWithIds.put(R.id.tvSelectAll, 7);
    sViewsWithIds.put(R.id.rl_list, 8);
    sViewsWithIds.put(R.id.tvEmptyList, 9);
    sViewsWithIds.put(R.id.progressBar, 10);
  }

  // views
  private final RelativeLayout mboundView0;

  private long mDirtyFlags = -1L;

  public FragmentSelectExpenseBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private FragmentSelectExpenseBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (AppCompatButton) bindings[1]
        , (ImageView) bindings[6]
        , (LinearLayout) bindings[5]
        , (ContentLoadingProgressBar) bindings[10]
        , (RecyclerView) bindings[8]
        , (TextView) bindings[4]
        , (TextView) bindings[9]
        , (TextView) bindings[7]
        , (TextView) bindings[3]
        );
    // Cleared like the root's tag, because this button is the one view that executeBindings
    // updates.
    this.btnSelectAll.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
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

  /**
   * Applies the theme colours to the select-all button.
   */
  @Override
  protected void executeBindings() {
    // The flags are copied and cleared under the lock. A markDirty that arrives while the views
    // are being updated therefore sets the flag again and is not lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int colorTabIndicator_0;
    int colorInputBorder_1;
    // markDirty sets only bit 0x1, and the initial -1 includes it too, so every pass triggered
    // here reads both colours fresh from ThemeManager. The zero defaults belong to a pass with no
    // flags, where they go unused.
    if ((dirtyFlags & 0x1L) != 0) {
      // read ThemeManager.colorTabIndicator
      colorTabIndicator_0 = ThemeManager.colorTabIndicator;
      // read ThemeManager.colorInputBorder
      colorInputBorder_1 = ThemeManager.colorInputBorder;
    } else {
      colorTabIndicator_0 = 0;
      colorInputBorder_1 = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
      // background tint lists need API 21
      if (ViewDataBinding.getBuildSdkInt() >= 21) {
        // Wraps the single colour in a ColorStateList, so every state of the button gets the same
        // tint.
        this.btnSelectAll.setBackgroundTintList(Converters.convertColorToColorStateList(colorInputBorder_1));
      }
      // The text colour is set on every API level, including those where the tint above is
      // skipped.
      this.btnSelectAll.setTextColor(colorTabIndicator_0);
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
