/*
 * Activity that reads a document address from its intent, turns an absolute path into a file URL
 * and loads it in the layout's WebView, with no styling and no screen analytics.
 */
package com.dralatix.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Shows a document (a local file path or a web address, extra QMBundleKeys.DOCUMENT_VIEWER_DOC_URL)
 * in a web view.
 */
public class DocumentViewer extends QMToolbarFragmentActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_viewer);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        mWebView = (WebView) findViewById(R.id.documentViewerWebView);
        String url = getIntent().getStringExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
        if (url != null) {
            if (url.startsWith("/")) {
                url = "file://" + url;
            }
            mWebView.loadUrl(url);
        }
    }
}
