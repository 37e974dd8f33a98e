/*
 * Shows a fixed HTML string in the WebView of the layout qm_webview_widget. setupView finds the
 * WebView and attaches a QMWebViewClient, so it must run before bindView. bindView loads the HTML
 * against the base URL set with setBaseUrl, which must therefore be set before binding.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Shows an HTML text in a WebView (relative links resolve against the base url).
 */
public class QMWebviewWidget extends QMWidget {

    private final String mHtml;
    /**
     * Relative links and resources in the HTML resolve against this URL; it may stay null.
     */
    private String mBaseUrl;
    private WebView mWebView;

    public QMWebviewWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String html, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mHtml = html;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_webview_widget;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mWebView = (WebView) getView().findViewById(R.id.webView);
        mWebView.setWebViewClient(new QMWebViewClient());
    }

    @Override
    public void bindView(View view) {
        // Null HTML is loaded as an empty string, giving a blank page; the content is treated as
        // UTF-8 text/html and no history URL is passed.
        mWebView.loadDataWithBaseURL(mBaseUrl, mHtml == null ? "" : mHtml, "text/html", "UTF-8", null);
        super.bindView(view);
    }
}
