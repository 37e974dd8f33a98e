/*
 * Shows attendee details inside a toolbar activity. onCreate sets the basic list layout and then
 * runs setup, binding and styling in that order. Binding adds the component's detail fragment to
 * the content container, or logs a warning when the component supplies none.
 */
package com.dralatix.conference.attendees.view.details;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class AttendeeDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        // Returns early when hasContentFragment reports one, so a second detail fragment is not
        // added on top of it.
        if (hasContentFragment()) {
            return;
        }
        // The second argument is null, so no specific object is passed to the component.
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if(frag != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
        } else {
            QL.with(qmContext, this).w("AttendeeDetailsFragmentActivity does not have a details fragment.");
        }
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

}
