/*
 * Holds the two views of the expense-entry layout, its WebView and its ContentLoadingProgressBar,
 * as final fields. A subclass constructor passes them after the three ViewDataBinding arguments.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_expense_entry: the web form and its loading bar.
 */
public abstract class WebViewBindingBase extends ViewDataBinding {

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final WebView webView;

    protected WebViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ContentLoadingProgressBar progressBar
        , WebView webView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.webView = webView;
    }
}
