/*
 * Shows a single fragment inside a toolbar activity. onCreate sets the basic fragment layout, then
 * runs setup, styling and binding in that order. Binding asks the component for its main fragment
 * and places it in the content container.
 */
package com.dralatix.qmactivity.tabs;

import android.os.Bundle;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QMFragmentPagerActivity extends QMToolbarFragmentActivity {

    protected QMFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        mFragment = getQMComponent().getMainFragment(null);

        // replace, not add, so any fragment already in the container is removed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, mFragment)
                .commit();
    }


}
