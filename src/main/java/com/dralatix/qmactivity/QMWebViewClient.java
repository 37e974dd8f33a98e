/*
 * Keeps http and https navigation in the same WebView by loading the URL itself and returning
 * true. Any other scheme, or a null URL, returns false and is left to the WebView's default
 * handling.
 */
package com.dralatix.qmactivity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) links inside the WebView that shows them.
 */
public class QMWebViewClient extends WebViewClient {

    public QMWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }
}
