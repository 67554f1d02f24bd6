/*
 * Data binding for a RelativeLayout root that holds a FrameLayout container and an included bottom
 * navigation layout. The constructor maps the views into an array, passes the container and a
 * NavigationBarBinding for the include up to the base class, then stores the binding on the root
 * and marks itself dirty. With no variables or observed fields, executeBindings only resets the
 * dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oracle.Expenses.R;

public class MainContentAltBinding extends MainContentAltBindingBase  {

    @Nullable
    private static final SparseIntArray VIEW_INDEX_MAP;

    static {
        VIEW_INDEX_MAP = new SparseIntArray();
        // Values 1 and 2 are slots in the bindings array; slot 0 is kept for the root, hence the
        // count of 3 below.
        VIEW_INDEX_MAP.put(R.id.bottom_navigation, 1);
        VIEW_INDEX_MAP.put(R.id.activity_springboard_controller_display_holder_view_pager_layout, 2);
    }
    // views
    @NonNull
    private final RelativeLayout mRootLayout;
    /**
     * Starts at -1 so hasPendingBindings() is true until executeBindings() clears it.
     */
    private long mDirtyFlags = -1L;

    public MainContentAltBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, VIEW_INDEX_MAP));
    }
    private MainContentAltBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , bindings[1] != null ? NavigationBarBinding.bind((android.view.View) bindings[1]) : null
            );
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so executeBindings runs later and clears it.
        this.markDirty();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized(this) {
            this.mDirtyFlags = 1;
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
