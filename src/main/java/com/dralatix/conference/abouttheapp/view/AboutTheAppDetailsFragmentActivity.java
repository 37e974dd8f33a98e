/*
 * Hosts a component's main fragment: it passes its intent extras to getMainFragment and adds the
 * fragment to the content container.
 */
package com.dralatix.conference.abouttheapp.view;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class AboutTheAppDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        // When hasContentFragment is true, no second fragment is added on top of the one already
        // shown.
        if (hasContentFragment()) {
            return;
        }
        // The intent extras are those set by the component's getMainViewIntent.
        QMFragment f = (QMFragment) qmComponent.getMainFragment(this.getIntent().getExtras());
        if(f != null){
            getSupportFragmentManager().beginTransaction().add(R.id.content, f).commit();
        } else{
            QL.with(qmContext, this).w("Activity does not have a main fragment.");
        }
    }
}
