/*
 * Shows a full-screen update prompt with localized header, message and button text plus the event
 * logo. Its button opens the stored update URL in the device browser. onCreate runs setupActivity,
 * styleViews and bindContents in that order, so views are found before their text is set. The Back
 * key is consumed, so it does not close the screen.
 */
package com.dralatix.conference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.TextUtility;

public class MandatoryUpdateActivity extends QMActionBarFragmentActivity {
	
	private ImageView mLogo;
	private TextView mUpdateHeader;
	private TextView mUpdateMsg;
	private Button mUpdateAppButton;
	private Context mContext;
	private String mDownloadUrl;
	
	@Override
	public void onCreate(Bundle b){
		super.onCreate(b);
		this.setContentView(R.layout.mandatory_update_view);
		
		setupActivity();
		styleViews();
		bindContents();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		ActionBar actionBar = getSupportActionBar();
		// Hide the Action Bar
		if (actionBar != null && actionBar.isShowing()) {
			actionBar.hide();
		}
		
		// The click listener reads mDownloadUrl only when tapped, so the value set later in
		// bindContents is the one used.
		mContext = this;
		mUpdateHeader = (TextView)this.findViewById(R.id.mandatoryUpdateHeader);
		mUpdateMsg = (TextView)this.findViewById(R.id.mandatoryUpdateMsg);
		mUpdateAppButton = (Button)this.findViewById(R.id.mandatoryUpdateButton);
		mLogo = (ImageView)findViewById(R.id.mandatoryUpdateBanner);
		
		mUpdateAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityUtility.openInDeviceBrowser(mContext, mDownloadUrl);				
			}
		});
	}
	
	@Override
	protected void styleViews(){	
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {	
		
		// Back is consumed on key up; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void bindContents(){		
		QMSPManagerImpl sharedPreferencesManager = new QMSPManagerImpl(QMApplication.context);
		// An empty string when no URL was stored, and that empty value is then what the button
		// passes to the browser call.
		mDownloadUrl = sharedPreferencesManager.getStringSharedPreferences("archivedAppUpdateUrl", "");
		
		Localer localer = null;
		// In a snap event the localized strings come from the multi-event manager's current quick
		// event; otherwise they come from the activity's own quick event.
		if (getMultiEventManager().isInSnapEvent()) {
			localer = getMultiEventManager().getCurrentQuickEvent().getLocaler();
		} else {
			localer = qmQuickEvent.getLocaler();
		}
		String updateHeaderText = localer.getString(L.UPDATE_APP_TITLE);
		String updateMsgText = localer.getString(L.UPDATE_APP_MESSAGE);
		String updateButtonText = localer.getString(L.UPDATE_APP_BUTTON);
		
		TextUtility.setText(mUpdateHeader, updateHeaderText);
		TextUtility.setText(mUpdateMsg, updateMsgText);
		TextUtility.setText(mUpdateAppButton, updateButtonText);
		
		Drawable logo = DrawableUtility.getDrawable(mContext, "image_main_logo", getQMQuickEvent());
		// When no drawable is found, the layout's own image stays.
		if (logo != null) {
			mLogo.setImageDrawable(logo);
		}
	}
}
