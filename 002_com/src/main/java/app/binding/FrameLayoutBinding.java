/*
 * Data binding for a layout whose root is a FrameLayout, exposed as container through the base
 * class. It declares no variables and observes no fields, so its binding cycle only toggles a
 * dirty flag: construction marks it dirty and schedules a rebind, and executeBindings clears the
 * flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameLayoutBinding extends FrameLayoutBindingBase  {

    @Nullable
    private static final SparseIntArray VIEW_INDEX_MAP = null;
    /**
     * -1 keeps hasPendingBindings() true until executeBindings() resets it.
     */
    private long mDirtyFlags = -1L;

    public FrameLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // With no id map and a count of 1, mapBindings returns one slot, which holds the root at
        // index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, VIEW_INDEX_MAP));
    }
    private FrameLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            );
        // Here container is the root itself, so this clears the root's tag before setRootTag
        // stores the binding on it.
        this.container.setTag(null);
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
        // No variables exist, so every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so no change is ever handled.
        return false;
    }
}
