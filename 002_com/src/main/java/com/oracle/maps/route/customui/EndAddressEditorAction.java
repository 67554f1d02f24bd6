/*
 * Handles keyboard actions in a text field. On done, next, previous or search it hides the soft
 * keyboard and has RouteWebViewMethods reset the shown distance and redraw the map from both
 * address fields. Other actions do nothing.
 */
package com.oracle.maps.route.customui;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.oracle.maps.route.RouteWebViewMethods;
import com.oracle.maps.route.helpers.SoftKeyboardHelper;

public class EndAddressEditorAction implements TextView.OnEditorActionListener {

    private Fragment fragment;
    private RouteWebViewMethods routeWebViewMethods;
    private WebView webView;

    public EndAddressEditorAction(Fragment fragment, RouteWebViewMethods routeWebViewMethods, WebView webView) {
        this.fragment = fragment;
        this.routeWebViewMethods = routeWebViewMethods;
        this.webView = webView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_PREVIOUS:
            case EditorInfo.IME_ACTION_SEARCH:
                SoftKeyboardHelper.Hide(this.fragment);
                this.routeWebViewMethods.processEndAddress(this.webView);
                // Returning false even after handling the action leaves it unconsumed, so the
                // system still applies its default behavior, such as moving focus on next.
                return false;
            default:
                return false;
        }
    }
}
