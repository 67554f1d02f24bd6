/*
 * On each focus change it tells the RouteMapController to make the marker in the stored WebView
 * non-draggable. This happens whether focus is gained or lost, because hasFocus is never checked.
 */
package com.oracle.maps.route.customui;

import android.view.View;
import android.webkit.WebView;

import maps.RouteMapController;

public class StartAddressFocusChanged implements View.OnFocusChangeListener {

    private RouteMapController routeWebViewMethods;
    private WebView webView;

    public StartAddressFocusChanged(RouteMapController routeWebViewMethods, WebView webView) {
        this.routeWebViewMethods = routeWebViewMethods;
        this.webView = webView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.routeWebViewMethods.setMarkerDraggable(this.webView, false);
    }
}
