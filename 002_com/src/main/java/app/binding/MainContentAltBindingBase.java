/*
 * Base for the alternate main content binding; it exposes the container FrameLayout and the
 * optional navigation bar binding, both fixed at construction.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract  class MainContentAltBindingBase extends ViewDataBinding {

    @NonNull
    public final FrameLayout container;
    /**
     * Null when the bottom navigation view was absent from the mapped layout.
     */
    @Nullable
    public final NavigationBarBinding navigationBar;

    protected MainContentAltBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout container
        , NavigationBarBinding navigationBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.navigationBar = navigationBar;
    }

}
