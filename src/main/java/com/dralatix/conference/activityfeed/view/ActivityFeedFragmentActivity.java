/*
 * Sets the list layout and then adds the component's main fragment to R.id.content, but only on a
 * fresh start.
 */
package com.dralatix.conference.activityfeed.view;

import android.os.Bundle;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the activity feed component's main fragment.
 */
public class ActivityFeedFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would put a second copy in the container.
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        // The intent's extras become the fragment's arguments. A null component or a null fragment
        // leaves the container empty.
        QMFragment fragment = qmComponent != null ? qmComponent.getMainFragment(getIntent().getExtras()) : null;
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragment)
                    .commit();
        }
    }
}
