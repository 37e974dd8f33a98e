/*
 * Base fragment for logon screens built from detail widgets. initData takes the logon component
 * from the event's user manager and asks getHelperInterface, which subclasses can override, for
 * the widget helper. A missing helper stops the screen with an exception. returnToPreviousState
 * and onActivityResult both end the flow by giving the activity an OK result that carries this
 * fragment's arguments. returnToPreviousState signals the "loginCallback" receiver first.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

public class LogonBaseFragment extends QMDetailsViewFragment {
	public static final String TAG = LogonBaseFragment.class.getName();
	private QMLogonComponent mLogonComponent;
	
	@Override
	protected void initData() {
		super.initData();
		// The logon component comes from the user manager rather than qmComponent, and it must be
		// set before getHelperInterface runs.
		mLogonComponent = getQMQuickEvent().getQMUserManager().getLogOnComponent();
		try {
			mDetailViewFragmentHelper = getHelperInterface();
			mDetailViewFragmentHelper.attachFragment(this);
		} catch (Exception e) {
			// Errors from the lookup or the attach are only logged. The null check below turns a
			// missing helper into an IllegalArgumentException.
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		} 
		if (mDetailViewFragmentHelper == null){
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the "+QMComponent.class.getSimpleName());
		}
	}
	protected QMDetailViewFragmentHelper getHelperInterface(){
		return (QMDetailViewFragmentHelper) mLogonComponent.getDetailFragmentInterface();
	}

	public void onPrepareOptionsMenu(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			int itemId = item.getItemId();
			// Each item is shown or hidden according to getMenuItemIsVisible for its id.
			item.setVisible(getMenuItemIsVisible(itemId));
		}
	}
	
	/**
	 * Notifies the login callback, sets a successful result
	 * and returns the user to the previous state
	 */
	public void returnToPreviousState(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any receiver is sent code 0 with no data before the activity result is set.
				ResultReceiver loginCallback = (ResultReceiver) getArguments().getParcelable("loginCallback");
				if (loginCallback != null) {
					loginCallback.send(0, null);
				}
				Intent backIntent = new Intent();
				// The result intent gets every argument as an extra, so the caller receives the
				// extras this fragment was started with.
				backIntent.putExtras(getArguments());
				getActivity().setResult(Activity.RESULT_OK, backIntent);
				requestReturnToPreviousState();
			}
		});
	}
	
	/**
	 * Display simple OK dialog that has the passed in title and message
	 * @param title - title for AlertDialog
	 * @param message - message to be displayed
	 */
	public void showOkDialog(String title, String message) {
		new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
				.setPositiveButton(localer.getString(L.BUTTON_OK), null).show();
	}
	/**
	 * whether the container event of the multi event manager is enabled
	 */
	public boolean isMultiEvent(){
		// Without a multi event manager, this returns false instead of failing.
		return qmMultiEventManager!=null?qmMultiEventManager.getContainerQuickEvent().isContainerEnabled():false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			Intent backIntent = new Intent();
			backIntent.putExtras(getArguments());
			// Only an OK result for the opt-in first load request ends the flow; every other code
			// or result does nothing here.
			if(requestCode==QMLogonComponent.OPTIN_FIRST_TIME_LOAD_REQUEST_CODE){
				getActivity().setResult(Activity.RESULT_OK, backIntent);
				requestReturnToPreviousState();
			}
		}

	}

	/**
	 * get the appid from the multi event manager
	 */
	public String getContainerAppId(){
		return getMultiEventManager().getContainerAppId();
	}
	
}
