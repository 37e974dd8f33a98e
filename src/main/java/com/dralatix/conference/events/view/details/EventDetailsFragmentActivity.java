/*
 * Shows the session detail fragment that the component supplies, inside the basic layout. onCreate
 * sets that layout before setupActivity and bindContents, so R.id.content exists when the fragment
 * is added.
 */
package com.dralatix.conference.events.view.details;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the session detail fragment of the events component.
 */
public class EventDetailsFragmentActivity extends QMToolbarFragmentActivity {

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
        // Returns false, so this screen does not report itself as active for analytics.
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
        // No object is passed; which session the fragment shows is up to the fragment the
        // component returns.
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if (frag != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
        } else {
            // Without a fragment the screen stays empty; only a warning is logged.
            QL.with(qmContext, this).w("EventDetailsFragmentActivity has no fragment to show");
        }
    }
}
