/*
 * Shows a web page under a titled section header and sends every link tapped in the page to
 * another app instead of loading it in the web view. setupFragment finds the header view, and
 * bindContents then fills it with the "activity_title" argument in the style sheet's subtitle
 * colour. The web view client installed by setWebviewClientToHandleUrlClicksToStayInApp chooses
 * the target app from the link's scheme.
 */
package com.dralatix.qmactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class QMWebSectionFragment extends QMWebFragment {
	
	protected View mSectionHeader;
	
	/**
	 * The bundle should carry the "activity_title" string, because bindContents reads it from the
	 * fragment's arguments.
	 */
	public static QMWebSectionFragment newInstance(Bundle args){
		QMWebSectionFragment f = new QMWebSectionFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.qmwebview_info_fragment;
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		// bindContents writes the title into this header, so it relies on this lookup having run
		// first.
		mSectionHeader = view.findViewById(R.id.qmWebViewHeaderSection);
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		
		String title = getArguments().getString("activity_title");
		
		QMStyleSheet styleSheet = getStyleSheet();
		
		// The header text is three units larger than the style sheet's default size, so a default
		// of 14 gives 17.
		TextUtility.setSectionHeaderView(
				mSectionHeader, 
				title, 
				styleSheet.getSubtitleColor(),
				styleSheet.getDefaultTextSize() + 3.0F, 
				0, 0);
	}
	
	@Override
	protected void styleViews() {}
	
	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return false;
	}

	@Override
	protected void setWebviewClientToHandleUrlClicksToStayInApp(){
		webView.setWebViewClient(new WebViewClient() {
    		
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			
    			// The mailto link is split into its address, subject and body so the email
    			// composer opens with those fields filled in.
    			if (url.startsWith("mailto:")) { 
    				MailTo mt = MailTo.parse(url); 
    				Intent emailIntent = ActivityUtility.getEmailComposerIntent(mContext, mt.getTo(), mt.getSubject(), mt.getBody());
    				try {
    					startActivity(emailIntent);
    				} catch (ActivityNotFoundException e) {
    					// No installed app can send mail, so the link is ignored
    				}
    			} else if(url.startsWith("tel:")){
    				Uri phoneUri = Uri.parse(url);
    				ActivityUtility.dialNumber(mContext, phoneUri);
    			} else if(url.startsWith("http:") || url.startsWith("https:")){
    				ActivityUtility.openInDeviceBrowser(mContext, url);
    			} else{
    				// Other schemes are handed to whichever app can view them
    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    				try {
    					startActivity(intent);
    				} catch (ActivityNotFoundException e) {
    					// No installed app can view this link, so it is ignored
    				}
    			}
    			
    			// Returning true tells the WebView that the app has handled the URL. The page
    			// therefore never navigates itself, even when no app could open the link.
    			return true;
    		}
    
    		@Override
    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			super.onPageStarted(view, url, favicon);
    			// The options menu is rebuilt each time a page starts loading.
    			invalidateOptionsMenu();
    		}
    
    	 }); 
	}
}
