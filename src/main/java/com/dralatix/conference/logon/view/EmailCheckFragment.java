/*
 * Hosts the email check form from EmailCheckHelper and ends the logon flow once the attendee
 * sign-up activity it started reports success. initData makes the component's helper the detail
 * view helper. On a successful sign-up, onActivityResult signals any "loginCallback" receiver,
 * returns the fragment arguments to the activity as an OK result, and goes back to the previous
 * state.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Intent;
import android.os.ResultReceiver;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;

public class EmailCheckFragment extends QMDetailsViewFragment {
	protected EmailCheckHelper mHelper;
	/**
	 * Request code that EmailCheckHelper passes to startActivityForResult for the sign-up intent,
	 * and that onActivityResult matches here.
	 */
	final static int ATTENDEE_SIGN_IN = 1500;
	
	@Override
	protected void initData() {
		super.initData();
		// Only a QMLogonComponent can supply the helper, so any other component fails at once.
		if(qmComponent instanceof QMLogonComponent) {
			mHelper = (EmailCheckHelper) (((QMLogonComponent) qmComponent).getEmailCheckHelper());
			mDetailViewFragmentHelper = mHelper;
			mDetailViewFragmentHelper.attachFragment(this);
		} else {
			throw new IllegalStateException("Invalid component used to start EmailCheckFragment");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK && requestCode==ATTENDEE_SIGN_IN){
			Intent backIntent = new Intent();
			backIntent.putExtras(getArguments());
			ResultReceiver receiver = getArguments().getParcelable("loginCallback");
			if(receiver!=null){
				receiver.send(0, null);
			}
			getActivity().setResult(Activity.RESULT_OK, backIntent);
			requestReturnToPreviousState();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
}
