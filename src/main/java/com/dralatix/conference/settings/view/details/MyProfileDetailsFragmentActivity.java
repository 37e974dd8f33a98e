/*
 * Hosts the fragment from qmComponent in R.id.content of a basic toolbar layout. onCreate sets the
 * layout before any fragment is added.
 */
package com.dralatix.conference.settings.view.details;

import android.os.Bundle;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the settings component's My Profile fragment.
 */
public class MyProfileDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the fragment is added, since R.id.content has to exist by
        // then.
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        styleViews();
        bindContents();
        // The fragment is added only on a fresh start, because after re-creation the fragment
        // manager restores the earlier one and adding again would stack a duplicate. A null
        // qmComponent leaves the content empty.
        if (savedInstanceState == null && qmComponent != null) {
            QMFragment fragment = qmComponent.getDetailFragment(this, null);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }
}
