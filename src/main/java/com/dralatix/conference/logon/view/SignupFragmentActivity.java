/*
 * Shows the self sign-up screen. onCreate inflates the basic fragment layout, asks the logon
 * component for a sign-up fragment built from the intent extras, and puts it into the content
 * container under the title "Sign Up". The multiEventManager field is filled in by injection
 * before use.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

public class SignupFragmentActivity extends QMToolbarFragmentActivity {

	@Inject
	QMMultiEventManager multiEventManager;
	private QMFragment mSelfSignupFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_basic);
		setupActivity();
		bindContents();
		styleViews();
		setTitle("Sign Up");
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
		// The cast requires qmComponent to be a QMLogonComponent; any other component type throws
		// ClassCastException here.
		mSelfSignupFragment = ((QMLogonComponent)qmComponent).getSelfSignupFragment(getIntent().getExtras());
		// replace() rather than add() leaves only the new sign-up fragment in the container, even
		// if one was already there.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, mSelfSignupFragment).commit();
	}

}
