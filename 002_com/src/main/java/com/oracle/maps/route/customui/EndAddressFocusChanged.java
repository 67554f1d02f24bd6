package com.oracle.maps.route.customui;

import android.view.View;
import android.webkit.WebView;

import com.oracle.maps.route.RouteWebViewMethods;

/**
 * Focus changes on the end address field take no action.
 */
public class EndAddressFocusChanged implements View.OnFocusChangeListener {

    private RouteWebViewMethods routeWebViewMethods;
    private WebView webView;

    public EndAddressFocusChanged(RouteWebViewMethods routeWebViewMethods, WebView webView) {
        this.routeWebViewMethods = routeWebViewMethods;
        this.webView = webView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}
