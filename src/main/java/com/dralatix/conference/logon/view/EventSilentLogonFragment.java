/*
 * Logs the user into the current event without a form, reusing the container event's user name and
 * SSO token. When the loader finishes, it compares the last logon times of the container and the
 * current event. If the container's time is at least as recent and the device is online, it calls
 * logOn with the helper's UI update callback. If offline, it resets the current event and restarts
 * the startup flow. The layout shows only a loading bar over the event's splash image.
 */
package com.dralatix.conference.logon.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class EventSilentLogonFragment extends LogonFragment {
	QMLogonComponent mLogonComponent;

	public static EventSilentLogonFragment newInstance(Bundle bundle){
		EventSilentLogonFragment frag = new EventSilentLogonFragment();
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	protected void initData() {
		super.initData();
		// A component that is not a QMLogonComponent throws ClassCastException here.
		mLogonComponent = (QMLogonComponent)qmComponent;
	}
	
	@Override
	protected void onHandlerLoaderComplete() {
		QMContainerQuickEvent qmContainerQuickEvent = getMultiEventManager().getContainerQuickEvent();
		String containerAuthenticationToken = qmContainerQuickEvent.getQMUserManager().getUserAttendeeId();
		String quickEventAuthenticationToken = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
		// Each time is looked up by the attendee id from that event's own user manager.
		long containerLogonLastTime = qmContainerQuickEvent.getLastLogonTime(containerAuthenticationToken);
		long quickEventLastLogonTime = getQMQuickEvent().getLastLogonTime(quickEventAuthenticationToken);

		// Equal times count as the container being current, so 0 and 0 still logs on. When the
		// event's own logon is newer, nothing happens here.
		if(containerLogonLastTime >= quickEventLastLogonTime){
			TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);
			TextUtility.setViewVisibility(mListView, View.GONE);

			//If the loader finished with an adapter 
			Adapter qAdapter = mLoaderHelper.getAdapter();
			if(qAdapter!=null){
				// If the loader already produced an adapter, the progress bar that was just shown
				// is hidden again.
				setLoadingProgressBarVisible(false);
			}
			LogonFragmentHelper viewHelper = (LogonFragmentHelper) mDetailViewFragmentHelper;
			if (ActivityUtility.isOnlineForAction(mContext)) {	
				// Uses the container's stored user name and SSO token instead of asking for
				// credentials. The helper callback updates the UI for the QP network type.
				mLogonComponent.logOn(
						mContext, 
						viewHelper.updateUICallback(mContext, LogonNetworkHelper.TYPE.QP), 
						qmMultiEventManager.getContainerQuickEvent().getQMUserManager().getUserUsername(), 
						qmMultiEventManager.getContainerQuickEvent().getQMUserManager().getUserAuthenticationSSOToken(),
						true,
						null);
			} else {
				//offline: reset the current event and restart the app startup flow
				getMultiEventManager().resetCurrentSnapEvent();
				// AppStartupFlowActivity is started with an empty extras bundle.
				Intent startupIntent = new Intent(mContext, AppStartupFlowActivity.class);
				Bundle bungle = new Bundle();
				startupIntent.putExtras(bungle);

				startActivity(startupIntent);
			}
		}
	}

	@Override
	protected void styleViews() {
		// The list starts hidden and the loading bar visible, so only the splash shows while the
		// silent logon runs.
		TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);
		TextUtility.setViewVisibility(mListView, View.GONE);
		
		ImageView splashScreenButton = (ImageView) mView.findViewById(R.id.mainBackground);
		Drawable splashDrawable = qmQuickEvent.getSplash();

		// Without a splash drawable, the mainBackground view keeps the background from its layout.
		if(splashDrawable != null){
			splashScreenButton.setBackgroundDrawable(splashDrawable);
		}
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.event_silent_login_fragment;
	}
}
