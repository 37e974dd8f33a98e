/*
 * Shows one detail fragment inside the toolbar activity. onCreate inflates the basic layout, then
 * runs setup, binding and styling in that order. Binding adds the component's detail fragment to
 * the content container, or logs a warning when the component supplies none. The screen does not
 * report screen-active analytics.
 */
package com.dralatix.conference.messaging.view.details;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MessageDetailsFragmentActivity extends QMToolbarFragmentActivity {

    // ++++++++++++++++++++++++++++++
    // +++++ LIFECYCLE METHODS   ++++
    // ++++++++++++++++++++++++++++++

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);

        setupActivity();
        bindContents();
        styleViews();
    }
    // ++++++++++++++++++++++++++++++
    // +++++++   ABSTRACT IMPLEMENTATIONS  +++++
    // ++++++++++++++++++++++++++++++


    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void styleViews() {
        // Stub here, no views need styling at the moment.
    }

    @Override
    protected void bindContents() {
        // If a content fragment is already present, for example one restored after the activity is
        // recreated, adding another would put a second copy in the same container.
        if (hasContentFragment()) {
            return;
        }
        // No arguments are passed, so the fragment has to find what it shows without a bundle from
        // here.
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if(frag != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
        } else {
            QL.with(qmContext, this).w("MessageDetailsFragmentActivity does not have a details fragment");
        }
    }

}
