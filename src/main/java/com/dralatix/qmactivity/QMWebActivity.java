/*
 * Shows a web SSO fragment in a toolbar activity, built from the launching intent's extras.
 * onCreate sets the layout, runs setup, then adds the fragment to the content container when
 * extras exist. Screen-active analytics reporting is turned off.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;

public class QMWebActivity extends QMToolbarFragmentActivity {

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // Adding only when hasContentFragment is false keeps a second web fragment from being
            // stacked into the container.
            if (!hasContentFragment()) {
                QMWebSSOFragment webFragment = QMWebSSOFragment.newInstance(extras);
                getSupportFragmentManager().beginTransaction().add(R.id.content, webFragment).commit();
            }
        }else {
            // Without extras nothing is added and only a warning is logged.
            QL.with(qmContext, this).w("WebView no bundle was supplied to the WebActivity");
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        // This runs after setContentView, so R.id.content exists when the fragment is added.
        bindContents();
        styleViews();
    }
}
