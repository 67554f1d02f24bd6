package com.oracle.maps.route.customui;

import android.view.View;
import android.webkit.WebView;

import com.oracle.maps.route.RouteWebViewMethods;

public class StartAddressFocusChanged implements View.OnFocusChangeListener {

    private RouteWebViewMethods routeWebViewMethods;
    private WebView webView;

    public StartAddressFocusChanged(RouteWebViewMethods routeWebViewMethods, WebView webView) {
        this.routeWebViewMethods = routeWebViewMethods;
        this.webView = webView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Any focus change, gained or lost, makes the start marker not draggable.
        this.routeWebViewMethods.setStartMarkerDraggable(this.webView, false);
    }
}
