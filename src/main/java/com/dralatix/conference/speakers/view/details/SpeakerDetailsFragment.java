/*
 * Shows one speaker. initData loads the speaker row whose id comes in the "ID" argument and takes
 * the section helper from the component, failing fast if none is supplied. Menu visibility follows
 * the base class's rule, and analytics get the speaker's object id.
 */
package com.dralatix.conference.speakers.view.details;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

public class SpeakerDetailsFragment extends QMDetailsViewFragment {


	public static final String TAG = SpeakerDetailsFragment.class.getName();
	
	private SpeakerDAO mSpeakerDAO;
	
	private QMSpeakersComponent mSpeakersComponent;



	@Override
	protected void initData() {
		super.initData();
		final Bundle bundle = getArguments();
		mSpeakersComponent = (QMSpeakersComponent) qmComponent;


		mSpeakerDAO = mSpeakersComponent.getSpeakerDAO();
		// Without arguments mDetailObject keeps whatever the base class left, and
		// getAnalyticsParams dereferences it.
		if (bundle != null) {
			long _id = bundle.getLong("ID");
			mDetailObject = mSpeakerDAO.init(_id);
		}
		
		// A thrown exception is only logged here; the null check below then turns that failure
		// into an IllegalArgumentException.
		try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
		}catch (Exception e) {
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		}
        if(mDetailViewFragmentHelper == null){
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() +
                    " must be provided by the " + QMComponent.class.getSimpleName());
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-fetches the DAO when it is null, so later code can rely on it after resume.
		if(mSpeakerDAO == null){
			mSpeakerDAO = ((QMSpeakersComponent)qmComponent).getSpeakerDAO();
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Each item's visibility is recomputed every time the menu is prepared, through the base
		// class's getMenuItemIsVisible.
		for(int i = 0; i < menu.size(); i++){
			MenuItem menuItem = menu.getItem(i);
			int itemId = menuItem.getItemId();
			
			menuItem.setVisible( getMenuItemIsVisible(itemId) );
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String[] getAnalyticsParams() {
		final String[] analyticsParams = {mDetailObject.getObjectId()};
		return analyticsParams;
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}
}
