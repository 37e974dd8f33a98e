/*
 * Adds sign-on handling to the web fragment. When the argument flag is set, the client hook
 * installs a client that, after each page finishes loading, reads the cookies stored for that
 * page's URL and looks for the name and token pair. Once both are found and the fragment is still
 * attached, the host activity gets RESULT_OK with the two values and finishes. Otherwise the page
 * stays open and the check repeats on the next finished page. Without the flag, the plain
 * link-keeping client is used.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dralatix.common.QMBundleKeys;

/**
 * Web page shown by QMWebActivity (the page given by the intent extras). With
 * QMBundleKeys.SSO_LOGON_PARSE_COOKIE it is a single sign-on page: once a loaded page has set the
 * cookies ssoQmName and ssoQmToken, the screen ends with RESULT_OK and hands them back as
 * QMBundleKeys.SSO_QM_NAME and SSO_QM_TOKEN.
 */
public class QMWebSSOFragment extends QMWebFragment {

    static final String COOKIE_NAME = "ssoQmName";
    static final String COOKIE_TOKEN = "ssoQmToken";

    public static QMWebSSOFragment newInstance(Bundle args) {
        QMWebSSOFragment fragment = new QMWebSSOFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setWebviewClientToHandleUrlClicksToStayInApp() {
        // No arguments at all counts as the flag being off.
        if (getArguments() == null || !getArguments().getBoolean(QMBundleKeys.SSO_LOGON_PARSE_COOKIE, false)) {
            super.setWebviewClientToHandleUrlClicksToStayInApp();
            return;
        }
        webView.setWebViewClient(new QMWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checked on every finished page, so the screen closes on the first page whose
                // cookies carry both values.
                returnSignOn(url);
            }
        });
    }

    private void returnSignOn(String url) {
        // The cookie string looks like "k1=v1; k2=v2". A null URL or no cookies leaves both values
        // null, and the method then does nothing.
        String cookies = url == null ? null : CookieManager.getInstance().getCookie(url);
        String name = null;
        String token = null;
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            int equals = cookie.indexOf('=');
            // equals > 0 skips pieces with no '=' or with an empty key. The split is at the first
            // '=', so a value may itself contain '='. For example, " ssoQmName=a%20b" gives key
            // ssoQmName and value "a b" after trimming and URL decoding.
            if (equals > 0) {
                String key = cookie.substring(0, equals).trim();
                String value = Uri.decode(cookie.substring(equals + 1).trim());
                if (COOKIE_NAME.equals(key)) {
                    name = value;
                } else if (COOKIE_TOKEN.equals(key)) {
                    token = value;
                }
            }
        }
        Activity activity = getActivity();
        // Both cookies are required, and a detached fragment has no activity to return them to.
        if (name != null && token != null && activity != null) {
            Intent result = new Intent();
            result.putExtra(QMBundleKeys.SSO_QM_NAME, name);
            result.putExtra(QMBundleKeys.SSO_QM_TOKEN, token);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }
}
