package web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings the map pages need: their script runs, keeps state in DOM storage and loads the map
 * host's scripts from the asset page.
 */
public class WebViewConfigurer {

    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
}
