/*
 * Hosts whichever detail fragment the component supplies, placing it in the basic list layout's
 * content container, and logs a warning when none is given. onCreate sets the layout and then runs
 * the setup, bind and style steps. The activity is registered on the shared event bus only while
 * it is resumed.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;

public class WidgetDetailsFragmentActivity extends QMToolbarFragmentActivity {

    private Fragment frag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);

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
        // The fragment is added with a plain add transaction each time bindContents runs, and
        // onCreate calls it once per creation.
        frag = qmComponent.getDetailFragment(this, null);
        if(frag != null){
            getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
        }else{
            QL.with(qmContext, this).w("WidgetDetailsFragmentActivity does not have a details fragment.");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means bus events reach this activity only
        // while it is in the foreground. The two calls must stay paired.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QMEventBus.getInstance().unregister(this);
    }
}
