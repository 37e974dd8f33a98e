/*
 * Adds per-item social status loading to a nested list. initData fetches the social loader
 * provider and its helper from the component before running the parent initData. Each onStart
 * restarts one loader whose map of status objects is handed to the helper, and the helper's
 * adapter data is reset when the loader resets. The loader starts only while the fragment is added
 * and the provider reports social as enabled. The callbacks object is created once and then
 * reused.
 */
package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMNestedSocialListFragment<Adapter extends StickyListHeadersAdapter, AdapterData>
		extends QMNestedListFragment<Adapter, AdapterData> {

	private QMSocialListLoaderHelper mSocialListLoaderHelper;
	private QMSocialListLoaderProvider mSocialListLoaderProvider;
	public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider mProvider){
		mSocialListLoaderProvider = mProvider;
	}

	/**
	 * This id identifies the social loader within this fragment's LoaderManager.
	 */
	private static final int SOCIAL_DATA_LOADER_ID = 1;
	private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

	@Override
	public void initData() {
		try{
			// A failure here is only logged, and the field keeps any value set earlier through
			// setQMSocialListLoaderProvider.
			mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
		}catch (Exception e){
			QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
		}
		mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();

		if (mSocialListLoaderProvider == null) {
			throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
		}

		// The parent setup runs last, after the social provider and helper are in place.
		super.initData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// restartLoader drops any earlier loader with the same id, so social status is fetched
		// again each time the fragment starts.
		startSocialLoader();
	}

	protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
		return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {
			@Override
			public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
				return new QMSocialListLoader(getContext(), mSocialListLoaderHelper, mSocialListLoaderProvider);
			}

			@Override
			public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> data) {
				// The loaded map goes to the helper; updating the list adapter from it is the
				// helper's job.
				mSocialListLoaderHelper.updateAdapterData(data);
			}

			@Override
			public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
				mSocialListLoaderHelper.resetAdapterData();
			}
		};
	}

	private void startSocialLoader() {
		// The loader is skipped when the fragment is not attached or when social features are off.
		if (isAdded() && mSocialListLoaderProvider.isSocialEnabled()) {
			if (mSocialLoaderCallbacks == null) {
				mSocialLoaderCallbacks = getSocialLoaderCallbacks();
			}
			getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
		}
	}
}
