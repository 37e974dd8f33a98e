/*
 * Hosts a WebView in a fragment. initUI runs setupFragment, then styleViews, then bindContents, so
 * the WebView is found and configured before its background is styled and before a URL is loaded.
 * setupFragment turns on JavaScript and DOM storage, takes pinch zoom from the arguments with the
 * on-screen zoom buttons hidden, and installs the link client through an overridable hook.
 * bindContents takes the URL from the arguments first and falls back to the component's URL. If
 * neither is non-empty, nothing is loaded.
 */
package com.dralatix.qmactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.dowjones16.R;
import com.dralatix.utility.TextUtility;

/**
 * Shows a web page in a WebView: the argument QMBundleKeys.QM_WEBVIEW_URL, else the component's
 * url. QM_WEBVIEW_ENABLE_ZOOMING turns on pinch zoom. Links stay in the WebView.
 */
public class QMWebFragment extends QMFragment {

    protected WebView webView;

    public static QMWebFragment newInstance(Bundle args) {
        QMWebFragment fragment = new QMWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // setupFragment must run first, because styleViews and bindContents both use webView and
        // it is only assigned there.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.qmwebview_fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        webView = (WebView) view.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Missing arguments and a missing flag both mean no zoom.
        boolean zoom = getArguments() != null && getArguments().getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, false);
        settings.setBuiltInZoomControls(zoom);
        // Only pinch zoom is offered, so the overlay zoom buttons stay hidden even when zoom is
        // on.
        settings.setDisplayZoomControls(false);
        // Called last, so an override in a subclass already sees webView assigned and configured.
        setWebviewClientToHandleUrlClicksToStayInApp();
    }

    protected void setWebviewClientToHandleUrlClicksToStayInApp() {
        webView.setWebViewClient(new QMWebViewClient());
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        String url = getArguments() != null ? getArguments().getString(QMBundleKeys.QM_WEBVIEW_URL) : null;
        if (TextUtility.isEmpty(url) && qmComponent != null) {
            url = qmComponent.getUrl();
        }
        if (!TextUtility.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void styleViews() {
        // With no style sheet, the WebView keeps its default background.
        if (styleSheet != null && webView != null) {
            webView.setBackgroundColor(styleSheet.getBackgroundColor());
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }
}
