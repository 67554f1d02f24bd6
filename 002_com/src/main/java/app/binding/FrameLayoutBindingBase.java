/*
 * Base binding that holds the FrameLayout container; the subclass supplies it from its mapped
 * bindings and passes the component, root and field count to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract  class FrameLayoutBindingBase extends ViewDataBinding {

    @NonNull
    public final FrameLayout container;

    protected FrameLayoutBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

}
