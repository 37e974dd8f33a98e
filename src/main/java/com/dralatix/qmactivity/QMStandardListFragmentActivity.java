/*
 * Hosts a component's main list fragment in R.id.content; the component builds that fragment from
 * a copy of this activity's extras.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;

/**
 * Hosts a component's main list: the fragment comes from component.getMainFragment with this
 * activity's extras (component_id, snapEventAppId, activity_title, ...).
 */
public class QMStandardListFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        styleViews();
        // After a recreation the fragment manager restores the fragment itself, and binding again
        // would replace it with a fresh one.
        if (savedInstanceState == null) {
            bindContents();
        }
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        if (qmComponent == null) {
            QL.with(qmContext, this).w("QMStandardListFragmentActivity started without a component");
            return;
        }
        Bundle extras = getIntent().getExtras();
        // A copy is passed, so the component's putAll into the bundle leaves the intent's extras
        // unchanged.
        Fragment fragment = qmComponent.getMainFragment(extras != null ? new Bundle(extras) : new Bundle());
        if (fragment != null) {
            // replace drops any fragment already held by the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        } else {
            QL.with(qmContext, this).w("Component " + qmComponent.getName() + " has no main fragment");
        }
    }
}
