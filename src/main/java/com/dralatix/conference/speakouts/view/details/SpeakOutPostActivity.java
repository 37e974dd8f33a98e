/*
 * Lets the user write a speak-out message and hands it on as a bus event instead of sending it
 * from this screen. onCreate sets the layout, then setupActivity finds the views, styleViews
 * styles them and bindContents hides the heading and adds a text watcher. That order matters
 * because the later steps use the fields set in setupActivity. Each edit invalidates the options
 * menu, so onPrepareOptionsMenu enables send only while the trimmed text is non-empty. Sending
 * posts a QMSpeakoutSubmitEvent and finishes with RESULT_OK, and leaving with unsent text asks for
 * confirmation first.
 */
package com.dralatix.conference.speakouts.view.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.speakouts.event.QMSpeakoutSubmitEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SpeakOutPostActivity extends QMToolbarFragmentActivity {

	/**
	 * Id that onCreateDialog matches to build a progress dialog with the localized submitting
	 * message.
	 */
	private static final int 	DIALOG_SUBMIT_POST_PROGRESS = 3;

	private EditText 			mContentEditText;
	/**
	 * Container of the prefix, counter and topic views; bindContents hides it.
	 */
	private View				socialHeadingLayout;
	private TextView			mSocialHeadingPrefixLabel;
	private TextView			mSocialHeadingCharactersLeftTextView;
	private TextView			mSocialHeadingContentTopicTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.social_status_post);
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		mContentEditText = (EditText) findViewById(R.id.content);
		socialHeadingLayout = findViewById(R.id.socialStatusPostHeadingLayout);

		mSocialHeadingPrefixLabel = (TextView) findViewById(R.id.prefixLabel);
		mSocialHeadingCharactersLeftTextView = (TextView) findViewById(R.id.charactersLeftTextView);
		mSocialHeadingContentTopicTextView = (TextView) findViewById(R.id.contentTopic);
		
		mContentEditText.setHint(localer.getString(L.LABEL_SPEAKOUT_MESSAGE));
		
	}

	@Override
	protected void styleViews() {
		
		TextUtility.setTextStyle(mContentEditText, styleSheet.getDefaultTextSize(), Color.GRAY, Typeface.NORMAL);
		// Transparent themes get a fixed dark grey counter text, and other themes use the
		// stylesheet's subtitle colour.
		if(styleSheet.isThemeTransparent())
			TextUtility.setTextStyle(mSocialHeadingCharactersLeftTextView, styleSheet.getDefaultTextSize(), Color.DKGRAY, Typeface.NORMAL);
		else
			TextUtility.setTextStyle(mSocialHeadingCharactersLeftTextView, styleSheet.getDefaultTextSize(), styleSheet.getSubtitleColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mSocialHeadingPrefixLabel, styleSheet.getDefaultTextSize(), styleSheet.getRowHeaderTextColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mSocialHeadingContentTopicTextView, styleSheet.getDefaultTextSize(), styleSheet.getHeaderTitleColor(), Typeface.NORMAL);

		TextUtility.setHintTextColor(mContentEditText, Color.LTGRAY);
	}

	@Override
	protected void bindContents() {
		// With the heading gone, the prefix, counter and topic views are styled but never visible
		// on this screen.
		socialHeadingLayout.setVisibility(View.GONE);

		setTitle(localer.getString(L.LABEL_NEW_POST_TITLE));
		
		mContentEditText.setHint(localer.getString(L.LABEL_SPEAKOUT_MESSAGE));

		// Only afterTextChanged acts: invalidating the menu makes onPrepareOptionsMenu run again,
		// so the send item's enabled state follows every edit.
		mContentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				invalidateOptionsMenu();
			}
		});
	}

	private void submitPost() {

		// Trimming makes whitespace-only input count as empty, so "   " becomes "" and shows the
		// empty-post toast instead of submitting.
		String content = mContentEditText.getText().toString().trim();

		if(TextUtils.isEmpty(content)) {
			ActivityUtility.showShortToastMessage(this, localer.getString(L.ALERT_EMPTY_POST));
		} else {
			// The activity does not wait for an outcome; whatever listens on the bus handles the
			// submission while this screen closes at once.
			QMSpeakoutSubmitEvent postEvent = new QMSpeakoutSubmitEvent(content);
			QMEventBus.getInstance().post(postEvent);

			setResult(RESULT_OK);
			finish();

		}
		
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch (id) {

		case DIALOG_SUBMIT_POST_PROGRESS :
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(localer.getString(L.LABEL_PROGRESS_SUBMITTING));
			break;

		// Any other id goes to the parent implementation.
		default :
			//fallback to default parent implementation
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_send, menu);

		final MenuItem item = menu.findItem(R.id.send);
		// Visibility comes from the base class, while the enabled state is set separately in
		// onPrepareOptionsMenu.
		item.setVisible(getMenuItemIsVisible(item.getItemId()));

		updateOptionsMenuTitle(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		// The toolbar home button goes through onBackPressed, so the same unsaved-text check
		// applies.
		case android.R.id.home:
			onBackPressed();
			break;
			
		case R.id.send:
			submitPost();
			break;

		default :
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.send);
		// Skips the update if the inflated menu has no send item.
		if(item != null) {
			item.setEnabled(isPostAvailable());
		}
		return true;
	}

	private boolean isPostAvailable() {
		// Uses the same trim rule as submitPost, so an enabled send item always means submitPost
		// accepts the text.
		return mContentEditText.getText().toString().trim().length() > 0;
	}

	
	@Override
	public void onBackPressed() {
		// With text present, OK finishes and drops the text, and Cancel has no listener, so the
		// dialog just closes and the screen stays open. With no text it finishes directly rather
		// than calling super.onBackPressed.
		if(isPostAvailable()) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						SpeakOutPostActivity.this);
				dialogBuilder
						.setTitle(getQMQuickEvent().getLocaler().getString(
								L.ALERT_WARNING_TITLE))
						.setMessage(
								getQMQuickEvent()
										.getLocaler()
										.getString(
												L.ALERT_SPEAKOUT_CLOSE_WITHOUT_SAVING_MESSAGE))
						.setPositiveButton(
								getQMQuickEvent().getLocaler().getString(
										L.BUTTON_OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										finish();
									}
								})
						.setNegativeButton(
								getQMQuickEvent().getLocaler().getString(
										L.BUTTON_CANCEL), null);
				dialogBuilder.show();
		} else {
			finish();
		}
	}
}
