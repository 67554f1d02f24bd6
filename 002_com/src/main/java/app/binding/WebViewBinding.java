/*
 * Data binding for a ConstraintLayout root that holds a WebView and a loading progress bar. The
 * constructor maps both by id into an array, passes them to the base class, stores the binding on
 * the root and marks itself dirty. With no variables or observed fields, executeBindings only
 * resets the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oracle.Expenses.R;

public class WebViewBinding extends WebViewBindingBase  {

    @Nullable
    private static final SparseIntArray VIEW_INDEX_MAP;

    static {
        VIEW_INDEX_MAP = new SparseIntArray();
        // Slots in the bindings array; slot 0 is the root.
        VIEW_INDEX_MAP.put(R.id.webView, 1);
        VIEW_INDEX_MAP.put(R.id.progressBar, 2);
    }
    // views
    @NonNull
    private final ConstraintLayout mRootLayout;
    /**
     * Starts at -1 so hasPendingBindings() returns true until executeBindings() clears it.
     */
    private long mDirtyFlags = -1L;

    public WebViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root plus webView and progressBar.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, VIEW_INDEX_MAP));
    }
    private WebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes the progress bar first (slot 2) and then the web view (slot 1), so these
        // slots must stay in step with the map.
        super(bindingComponent, root, 0
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[2]
            , (android.webkit.WebView) bindings[1]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared after mapping; setRootTag then records the binding on it.
        this.mRootLayout.setTag(null);
        setRootTag(root);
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
        // No variables are declared, so any id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
