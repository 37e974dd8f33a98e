/*
 * Manages an event's disclaimer. setup injects mMultiEventManager, and onPostSetup then builds the
 * DAO and the network helper in that order. refresh fetches the disclaimer from the server through
 * the helper, which stores it. getActiveDisclaimer reads the stored record back, and the intent
 * builders take their title from it. A per-event shared-preference flag records whether the user
 * has seen the disclaimer.
 */
package com.dralatix.conference.disclaimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.dao.DisclaimerDAO;
import com.dralatix.conference.disclaimer.dao.DisclaimerDAOImpl;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelper;
import com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelperImpl;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragment;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import javax.inject.Inject;

public class QMDisclaimerComponent extends QMComponentBase {

	private static final String COMPONENT_NAME = "Disclaimer";
	private static final String COMPONENT_KEY = "disclaimer";
	private static final String SP_HAS_SEEN_DISCLAIMER = "hasSeenDisclaimer";
	/**
	 * Null until onPostSetup runs, so getActiveDisclaimer and both intent builders need
	 * onPostSetup to have run first.
	 */
	private DisclaimerDAO mDisclaimerDAO;
	/**
	 * Also created in onPostSetup; refresh fails with a null pointer before that.
	 */
	private DisclaimerNetworkHelper mNetworkHelper;

	@Inject
	QMMultiEventManager mMultiEventManager;

	public QMDisclaimerComponent(Context context, QMQuickEvent quickEvent,
			Injector injector) {
		super(context, quickEvent, injector);
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	@Override
	public void setup(Context context) {
		// Fills mMultiEventManager through the injector's binding for this class.
		getInjector().inject(this);
	}
	
	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		// The DAO must exist before the helper is built, because the helper's constructor copies
		// it through getDisclaimerDAO. Replacing it later with setDisclaimerDAO does not reach the
		// helper's copy.
		mDisclaimerDAO = new DisclaimerDAOImpl(
				getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getQMEventLocaleManager(),
				getDatabaseManager());
		mNetworkHelper = new DisclaimerNetworkHelperImpl(getQMQuickEvent(),
				this, getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType());
		// Injects networkManager into the helper; without this step getDisclaimer would use a null
		// networkManager.
		getInjector().inject(mNetworkHelper);
	}
	
	/**
	 * Key under which the last server update time for this component is stored; here it is
	 * "Disclaimer".
	 */
	protected String getLastServerUpdateType() {
		return getComponentName();
	}

	@Override
	public void tearDown() {
	}

	@Override
	public void refresh() {
		// With a null callback the fetch still runs and stores its result, but no caller is
		// notified.
		mNetworkHelper.getDisclaimer(null);
	}

	@Override
	public void refresh(QMCallback callback) {
		mNetworkHelper.getDisclaimer(callback);
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject data) {
		QMDisclaimer disclaimer = getActiveDisclaimer();
		String disclaimerTitle = disclaimer.getTitle();
		// An empty stored title falls back to the component's own title, so the intent always
		// carries getTitle() in that case.
		if (TextUtility.isEmpty(disclaimerTitle)) {
			disclaimerTitle = getTitle();
		}
		Intent intent = new Intent(context,
				DisclaimerDetailsFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", disclaimerTitle);
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		// The record is invalidated once its title is read; only the ids and the title travel in
		// the intent.
		disclaimer.invalidate();
		return intent;
	}
	
	/**
	 * Same steps as getDetailIntent, with an extra containerDisclaimer extra set to true.
	 */
	public Intent getContainerDetailIntent(Context context, QMObject data) {
		QMDisclaimer disclaimer = getActiveDisclaimer();
		String disclaimerTitle = disclaimer.getTitle();
		if (TextUtility.isEmpty(disclaimerTitle)) {
			disclaimerTitle = getTitle();
		}
		Intent intent = new Intent(context,
				DisclaimerDetailsFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", disclaimerTitle);
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		intent.putExtra("containerDisclaimer", true);
		disclaimer.invalidate();
		return intent;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject data) {
		QMFragment qmFragment = new DisclaimerDetailsFragment();
    	if(context != null) {
    		// The hosting activity's intent extras (component_id, activity_title, snapEventAppId)
    		// become the fragment arguments. A non-Activity context makes this cast throw.
    		qmFragment.setArguments(((Activity)context).getIntent().getExtras());
    	}
		return qmFragment;
	}


	@Override
	public Intent getMainViewIntent(Context context) {
		// This component has no main view, main fragment or search screen, so all three return
		// null.
		return null;
	}

	@Override
	public QMFragment getMainFragment(Bundle args) {
		return null;
	}


	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

	// Custom Interface Methods
	public QMDisclaimer getActiveDisclaimer() {
		// Builds a disclaimer object through the DAO from the DAO's own listing data.
		return mDisclaimerDAO
				.init(mDisclaimerDAO.getListingData());
	}

	public boolean getUserHasSeenDisclaimer() {
		// Stored per event under the key hasSeenDisclaimer.
		return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(
				SP_HAS_SEEN_DISCLAIMER);
	}

	public void setUserHasSeenDisclaimer(boolean hasSeenDisclaimer) {
		getQMQuickEvent().getEventSharedPreferences().setBooleanValue(
				SP_HAS_SEEN_DISCLAIMER, hasSeenDisclaimer);
	}

	public DisclaimerDAO getDisclaimerDAO() {
		return mDisclaimerDAO;
	}

	public void setDisclaimerDAO(DisclaimerDAO disclaimerDAO) {
		mDisclaimerDAO = disclaimerDAO;
	}
}
