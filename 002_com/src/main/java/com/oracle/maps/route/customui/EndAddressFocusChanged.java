/*
 * Focus listener that stores a RouteMapController and the map WebView. Its handler is empty, so
 * gaining or losing focus has no effect.
 */
package com.oracle.maps.route.customui;

import android.view.View;
import android.webkit.WebView;

import maps.RouteMapController;

public class EndAddressFocusChanged implements View.OnFocusChangeListener {

    private RouteMapController routeWebViewMethods;
    private WebView webView;

    public EndAddressFocusChanged(RouteMapController routeWebViewMethods, WebView webView) {
        this.routeWebViewMethods = routeWebViewMethods;
        this.webView = webView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}
