package com.dralatix.utility;

import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;

/**
 * Builds the arguments of a web view screen: {@link QMBundleKeys#QM_WEBVIEW_URL},
 * {@link QMBundleKeys#QM_WEBVIEW_LOAD_FROM_WEB} and {@link QMBundleKeys#QM_WEBVIEW_TITLE_ACTIVITY}.
 */
public class QMWebViewBundleBuilderImpl {

    private String mUrl;
    private boolean mLoadFromWeb;
    private String mTitleActivity;

    public QMWebViewBundleBuilderImpl url(String url) {
        mUrl = url;
        return this;
    }

    /**
     * @param loadFromWeb true to load the url from the network, false for a local page
     */
    public QMWebViewBundleBuilderImpl loadFromWeb(boolean loadFromWeb) {
        mLoadFromWeb = loadFromWeb;
        return this;
    }

    public QMWebViewBundleBuilderImpl titleActivity(String title) {
        mTitleActivity = title;
        return this;
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.QM_WEBVIEW_URL, mUrl);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, mLoadFromWeb);
        bundle.putString(QMBundleKeys.QM_WEBVIEW_TITLE_ACTIVITY, mTitleActivity);
        return bundle;
    }
}
