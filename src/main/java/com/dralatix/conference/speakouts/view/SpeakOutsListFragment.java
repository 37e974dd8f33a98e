/*
 * Shows speak-outs in a swipe-to-refresh list with its search header hidden. It asks the component
 * to refresh when the activity is created, on pull-to-refresh, when the submit screen returns
 * RESULT_OK, and when a report-inserted event arrives on the bus. The refresh callback calls the
 * fragment's refresh() on success; on failure it shows an error toast and stops the spinner. The
 * list adapter gets a report callback that shows a toast on failure or posts a
 * QMSpeakOutReportEvent on success. initData must run before onRefresh or the menu is used,
 * because it sets mQPSpeakOutsComponent.
 */
package com.dralatix.conference.speakouts.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportInsertedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakOutWidgetCursorAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

public class SpeakOutsListFragment extends QMStandardListFragment<QMWidgetCursorAdapter, Cursor> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {
	/**
	 * Request code for the submit screen, checked in onActivityResult.
	 */
	static final int INTENT_SUBMIT_SPEAKOUT = 2331;
	private QMSwipeRefreshLayout mSwipeRefreshLayout;
	private QMSpeakoutsComponent mQPSpeakOutsComponent;

	public static SpeakOutsListFragment newInstance(Bundle args) {
		SpeakOutsListFragment f = new SpeakOutsListFragment();
		// With null args, no arguments bundle is set.
		if (args != null) {
			f.setArguments(args);
		}
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetches from the server as soon as the activity exists; when offline, onRefresh shows a
		// toast and resets the spinner instead.
		onRefresh();
	}

	@Override
	protected void initData() {
		super.initData();
		initializeDAOs();
	}

	@Override
	protected void setupBaseListFragment() {
		super.setupBaseListFragment();
		//Disable Search
		View searchBar = mView.findViewById(R.id.listViewSearchHeader);
		searchBar.setVisibility(View.GONE);
		mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
		// The fragment is passed twice because it implements both refresh listener interfaces.
		mSwipeRefreshLayout.setOnRefreshListener(this, this);
	}

	@Override
	protected void styleViews() {
		super.styleViews();
		// Uses mSwipeRefreshLayout, so setupBaseListFragment must have run before this.
		mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_swipe_refresh;
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
			case R.id.new_post: {
				Intent launchSubmitSpeakOutUIIntent = mQPSpeakOutsComponent.getSubmitSpeakoutIntent(mContext);
				// The result comes back in onActivityResult under INTENT_SUBMIT_SPEAKOUT.
				startActivityForResult(launchSubmitSpeakOutUIIntent, INTENT_SUBMIT_SPEAKOUT);
				result = true;
				break;
			}
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case INTENT_SUBMIT_SPEAKOUT:
				// Only RESULT_OK triggers a refresh; a cancelled submit leaves the list as it is.
				if (resultCode == Activity.RESULT_OK) {
					this.onRefresh();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected QMWidgetCursorAdapter createListAdapter(Cursor c) {
		QMWidgetCursorAdapter adapter = super.createListAdapter(c);

		((SpeakOutWidgetCursorAdapter) adapter).prepareSocialMenu(mContext, localer, mQPSpeakOutsComponent, getReportContentCallback());

		return adapter;
	}

    private QMCallback<String> getReportContentCallback() {
        return new QMCallback<String>() {
			@Override
			public void done (final String flaggableId , final Exception e) {

                /*we will have to display the Error only if there was an exception in doing the flag Network call.
                * no need to display anything is the call was successful.
                */
                runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e != null) {
							String failedToFlagContent = localer.getString(L.ALERT_FLAG_CONTENT_FAILED);
							ActivityUtility.showSmartToastMessage(mContext, failedToFlagContent);
						} else {
							// On success, posts the id of the flagged item.
							QMEventBus.getInstance().post(new QMSpeakOutReportEvent(flaggableId));
						}
					}
				});
			}
		};
	}

	private void initializeDAOs() {
		// The component is cast once here; later code uses both this field and qmComponent.
		mQPSpeakOutsComponent = (QMSpeakoutsComponent) qmComponent;
	}


	@Override
	public void onRefresh() {
		if (ActivityUtility.isOnline(mContext)) {
			// The component refresh reports back through updateUICallback.
			qmComponent.refresh(updateUICallback());
		} else {
			ActivityUtility.showMissingInternetToast(mContext);
			onActivitySwipeReset();
		}
	}

	private QMCallback<Boolean> updateUICallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(final Boolean completionSuccess, Exception e) {
				// A result that arrives after the fragment is detached is ignored.
				if (isAdded()) {
					if (completionSuccess) {
						SpeakOutsListFragment.this.refresh();
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								//Exception while getting updates from the server.
								ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_ERROR_MESSAGE));
								SpeakOutsListFragment.this.onActivitySwipeReset();
							}
						});
					}
				}

			}
		};
	}


	@Override
	public void onActivitySwipeRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onActivitySwipeReset() {
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	protected void onHandlerLoaderLoading() {
	}

	@Override
	protected void onHandlerLoaderComplete() {	//Handler and AsyncTaskLoader have now finished.
		super.onHandlerLoaderComplete();
		//Stop the SwipeRefreshLayout from spinning
		onActivitySwipeReset();
	}
	
	@Override
	protected void registerBusStops() {
		super.registerBusStops();
		// Registration here is paired with unregistration in unregisterBusStops, so events are
		// delivered only between the two calls.
		QMEventBus.getInstance().register(this);
	}
	
	@Override
	protected void unregisterBusStops() {
		super.unregisterBusStops();
		QMEventBus.getInstance().unregister(this);
	}

	@Subscribe
	public void onSpeakOutReportInserted(QMSpeakOutReportInsertedEvent event) {
		this.refresh();
	}

}
