/*
 * A minimal action-bar activity that inflates the basic list layout and then runs the setup, bind
 * and style steps in that order, where the bind and style steps do nothing.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.dowjones16.R;

public class TestQMActionBarFragmentActivity extends QMActionBarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_basic);
		
		setupActivity();
		bindContents();
		styleViews();
	}
	
	@Override
	protected void styleViews() {
		
	}

	@Override
	protected void bindContents() {
		
	}
	
}
