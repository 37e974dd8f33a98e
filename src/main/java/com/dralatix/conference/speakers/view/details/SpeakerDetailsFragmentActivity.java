/*
 * Hosts the speaker detail fragment in a toolbar activity. onCreate sets the layout and then runs
 * setup, binding and styling in that order. The activity itself does not report active-screen
 * analytics.
 */
package com.dralatix.conference.speakers.view.details;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SpeakerDetailsFragmentActivity extends QMToolbarFragmentActivity {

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
		// Returns early when a content fragment is already present, so a second one is not added
		// into R.id.content.
		if (hasContentFragment()) {
			return;
		}
        // A null fragment only logs a warning and leaves the content area empty.
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if(frag != null){
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, frag)
                    .commit();
        }else {
            QL.with(qmContext, this).w("SpeakerDetailsFragmentActivity does not have a details fragment");
        }
	}

}
