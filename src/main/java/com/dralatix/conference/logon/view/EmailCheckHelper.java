/*
 * Builds the email entry screen as three widget sections: logo, email field and Next button. It
 * then asks the logon component which path the entered address should take. Pressing Next or the
 * keyboard Go key runs submitLogon, which, when online, shows a progress dialog and passes the
 * trimmed email to getRegisteredUsername with a callback. That callback dismisses the dialog and,
 * depending on the returned number, opens the logon fragment, starts the sign-up activity for
 * EmailCheckFragment to handle, or shows an invalid user name alert. mEmailWidget is set while the
 * sections are built, so getWidgetSections must run before any submit.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;

import java.util.ArrayList;

public class EmailCheckHelper extends QMDetailViewFragmentHelper {
	private QMContext qmContext;
	private QMLogonComponent qmLogonComponent;
	private QMQuickEvent qmQuickEvent;
	private QMStyleSheet qmStyleSheet;
	private Localer qmLocaler;
	/**
	 * Created in addEmailField and read by submitLogon and the email check callback, so it is null
	 * until getWidgetSections has run.
	 */
	private QMEditTextWidget mEmailWidget;
	
	public EmailCheckHelper(QMQuickEvent qmQuickEvent, QMLogonComponent qmLogonComponent){
		this.qmQuickEvent = qmQuickEvent;
		this.qmLogonComponent = qmLogonComponent;

		// Context, style sheet and localer are taken from the event once and reused for every
		// widget this helper builds.
		this.qmContext = qmQuickEvent.getQMContext();
		this.qmStyleSheet = qmQuickEvent.getStyleSheet();
		this.qmLocaler = qmQuickEvent.getLocaler();
	}		

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet qmStyleSheet, QMObject qmObject, FragmentManager fragmentManager) {
		ArrayList<QMWidgetSectionInterface> list = new ArrayList<QMWidgetSectionInterface>();
		
		// The order of the additions sets the order on screen: logo on top, then the email field,
		// then the Next button.
		list.add(addLogo(context));
		list.add(addEmailField(context));
		list.add(submitButton(context, fragmentManager));
		
		return list;
	}
	
	private QMWidgetSectionInterface submitButton(Context context, FragmentManager fragmentManager){
		QMWidgetSection qmWidgetSection = new QMWidgetSection(context);
		
		QMButtonWidgetDataMapper acceptButtonData = new QMButtonWidgetDataMapper(qmLocaler.getString(L.BUTTON_NEXT));
		final QMButtonWidget submitButtonWidget = new QMButtonWidget(context, qmContext, qmStyleSheet, "");
		submitButtonWidget.setDataMapper(acceptButtonData);
		submitButtonWidget.setItemClick(getSubmitButtonWidgetAction(context, submitButtonWidget, fragmentManager));
		qmWidgetSection.addWidget(submitButtonWidget);
		
		return qmWidgetSection;
	}
	
	protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(final Context context, QMWidget qmWidget, final FragmentManager fragmentManager) {
		return new QMWidgetAction<QMWidget>(context, qmWidget){
			@Override
			public void click(View v, QMWidget object) throws Exception {
				// A click does the same as the keyboard Go action, because both go through
				// submitLogon.
				submitLogon(context);
			}
		};
	}

	private void submitLogon(Context context){
		final String email = mEmailWidget.getText().trim();
		// When isOnlineForAction returns false, no request is sent and no progress dialog is
		// shown.
		if (ActivityUtility.isOnlineForAction(context)) {
			// The dialog goes on the child fragment manager, the same one the callback uses to
			// dismiss it.
			ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), "");
			//check email
			qmLogonComponent.getRegisteredUsername(getEmailCheckCallback(context, mFragment.getFragmentManager()), email);
		}
	}
	
	/**
	 * fragmentManager is the fragment's own manager, passed in by submitLogon, and is used to swap
	 * the content view.
	 */
	protected QMCallback<Integer> getEmailCheckCallback(final Context context, final FragmentManager fragmentManager) {
		return new QMCallback<Integer>(){

			@Override
			public void done(Integer splitType, Exception e) {
				// The dialog is dismissed before branching, so every outcome, the alert included,
				// leaves no spinner behind.
				ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
				// The Exception argument is not read; only the number chooses the path. A value of
				// 1 or 2 opens the logon fragment, 3 starts attendee sign-up, and any other value
				// shows the invalid user name alert.
				switch(splitType){
				case 1:
				case 2:
					//goto the authentication fragment, keeping track of the user name entered.
					Bundle authenticationFragmentBundleArguments = mFragment.getArguments();
					// This fragment's own arguments bundle becomes the logon fragment's arguments,
					// so "loginUsername" and any "loginCallback" travel with it.
					authenticationFragmentBundleArguments.putString("loginUsername", mEmailWidget.getText().trim());

					String keychainUserName = qmLogonComponent.getFingerprintUserName();
					// A stored fingerprint user name for a different email clears the opt-in, the
					// seen flag and the stored credentials. A null stored name leaves them
					// untouched.
					if (keychainUserName != null && !keychainUserName.equals(mEmailWidget.getText().trim())) {
						qmLogonComponent.resetHasSeenFingerprintOptin();
						qmLogonComponent.setFingerprintOptin(false);
						qmLogonComponent.setFingerprintUserName("");
						qmLogonComponent.setFingerprintPassword("");
					}

					QMFragment logFrag = qmLogonComponent.getLogonFragment(authenticationFragmentBundleArguments);
					// The logon fragment replaces whatever is in R.id.content, and this
					// transaction adds nothing to the back stack.
					fragmentManager.beginTransaction().replace(R.id.content, logFrag).commit();
					break;
				case 3:
					//Attendee signup
					Intent intent = qmLogonComponent.getSignupIntent(context, mEmailWidget.getText().trim(), mFragment.getArguments());
					// The result comes back to EmailCheckFragment.onActivityResult, which finishes
					// the flow on RESULT_OK.
					mFragment.startActivityForResult(intent, EmailCheckFragment.ATTENDEE_SIGN_IN);
					break;
				default:
					showDialog(context, qmLocaler.getString(L.ALERT_INVALID_USER_NAME_TITLE), qmLocaler.getString(L.ALERT_INVALID_USER_NAME_MESSAGE));
				break;
				}
			}
			
		};
	}
	
	private void showDialog(final Context context, final String title, final String message){
		// The alert is built inside runOnUiThread, so it is created on the UI thread whichever
		// thread calls showDialog.
		mFragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setPositiveButton(qmLocaler.getString(L.BUTTON_OK), null).setMessage(message).show();
			}
		});
	}

	/**
	 * add email field
	 */
	private QMWidgetSectionInterface addEmailField(Context context){
		// Plain header style: normal weight, no forced capitals, and a size from the
		// normal_text_size integer resource.
		QMWidgetStyle widgetStyle = new QMWidgetStyle().setTextSize(context.getResources().getInteger(R.integer.normal_text_size)).setTextAllCaps(false).setTextTypeface(Typeface.NORMAL);
		
		QMWidgetSectionInterface widgetSection = 
				new QMWidgetSectionWithBuiltInHeader(context,qmStyleSheet, qmLocaler.getString(L.LABEL_SELF_SIGN_UP_INSTRUCTIONS_TXT), false, widgetStyle, "");

		mEmailWidget = new QMEditTextWidget(context, qmContext, qmStyleSheet, 0, "");
		// Key "EmailField", empty initial text and the localized email watermark as the hint.
		QMEditTextDataMapper entry = new QMEditTextDataMapper("EmailField", "", qmLocaler.getString(L.LABEL_EMAIL_ADDRESS_WATERMARK), true);
		entry.setOnEditorActionListener(getOnEditorActionListener(context));
		// IME_ACTION_GO puts a Go key on the keyboard, and the listener below maps that key to
		// submitLogon.
		entry.setImeOptions(EditorInfo.IME_ACTION_GO);
		mEmailWidget.setDataMapper(entry);
		widgetSection.addWidget(mEmailWidget);
		
		return widgetSection;
	}
	private OnEditorActionListener getOnEditorActionListener(final Context context) {
		return new OnEditorActionListener() {
			@Override            
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {    
				boolean handled = false;
				// Only the Go action is consumed. Other actions return false, so their default
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					submitLogon(context);	                
					handled = true;
				}
				return handled;
			}
		};
	}
	private QMWidgetSectionInterface addLogo(Context context){
		QMWidgetSection widgetSection = new QMWidgetSection(context);

		QMLogonImageWidget image = new QMLogonImageWidget(context, qmContext, qmStyleSheet, qmQuickEvent.getQPicContext(), 0, "");
		QMPresentationWidgetDataMapper presentDataMapper = new QMPresentationWidgetDataMapper(qmStyleSheet);		

		//query bundled assets
		Drawable main_logo = DrawableUtility.getDrawable(context, "image_main_logo", qmQuickEvent);
		//logo image file name
		String imageName = "image_main_logo.png";

		QMFileManager qmFileManager = new QMFileManagerCore(context);
		// Path of image_main_logo.png inside the event's Artifacts storage folder.
		String imagePath = qmFileManager.getFilePath(qmContext,QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, imageName);


		// Both the file path and the bundled drawable are handed to the image mapper.
		presentDataMapper.setImageView1(imagePath, main_logo,"",null);
		image.setDataMapper(presentDataMapper);
		widgetSection.addWidget(image);

		return widgetSection;
	}
}
