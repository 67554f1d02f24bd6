/*
 * Base for the main content binding, holding the container FrameLayout and the optional
 * NavigationBarBinding, both set once in the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract  class MainContentBindingBase extends ViewDataBinding {

    @NonNull
    public final FrameLayout container;
    /**
     * Null when the bottom navigation include was not found during mapping.
     */
    @Nullable
    public final NavigationBarBinding navigationBar;

    protected MainContentBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout container
        , NavigationBarBinding navigationBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.navigationBar = navigationBar;
    }

}
