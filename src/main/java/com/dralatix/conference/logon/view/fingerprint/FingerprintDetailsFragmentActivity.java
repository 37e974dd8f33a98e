/*
 * Hosts the fingerprint details fragment in a screen that cannot be left with back or up
 * navigation. The user can only leave it through the fragment's own buttons. bindContents adds the
 * fragment only when the container is still empty, so recreating the activity does not stack a
 * second copy.
 */
package com.dralatix.conference.logon.view.fingerprint;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class FingerprintDetailsFragmentActivity extends QMToolbarFragmentActivity {

	private QMFragment mFragment;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
	}
	
	@Override
	protected void setupActivity(){
		super.setupActivity();

		ActionBar ab = getSupportActionBar();
		// Up and home are turned off only when an action bar exists and is showing. Otherwise they
		// are left alone.
		if (ab != null && ab.isShowing()){
			ab.setDisplayHomeAsUpEnabled(false);
			ab.setHomeButtonEnabled(false);
		}

	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
		// When a content fragment is already present, for example after recreation, the existing
		// one is kept.
		if (hasContentFragment()) {
			return;
		}
		mFragment = ((QMLogonComponent) qmComponent).getFingerprintDetailFragment(getIntent().getExtras());
		if(mFragment != null){
            getSupportFragmentManager().beginTransaction().add(R.id.content, mFragment).commit();
		}else{
			// With no fragment the screen stays empty, and the problem is only logged.
			QL.with(qmContext, this).w("Activity does not have a details fragment.");
		}
	}


	/**
	 * Leaving back unhandled keeps the user on the opt-in decision.
	 */
	@Override
	public void onBackPressed() {
		//do nothing. Disable back path
	}

}
