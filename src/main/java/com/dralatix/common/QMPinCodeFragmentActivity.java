/*
 * Activity hosting a pin-code component's main fragment: onCreate sets a basic layout, and
 * bindContents adds the component's fragment to R.id.content unless one is already there.
 */
package com.dralatix.common;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the main (code entry) fragment of a pin-code component.
 */
public class QMPinCodeFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);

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
        // After a recreation the fragment manager already holds the fragment.
        if (hasContentFragment()) {
            return;
        }
        // The intent extras become the fragment's arguments; the attendee component adds
        // component_id and snapEventAppId to them.
        QMFragment frag = qmComponent.getMainFragment(getIntent().getExtras());
        if (frag != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
        } else {
            QL.with(qmContext, this).w(getClass().getSimpleName() + " has no fragment to show");
        }
    }
}
