/*
 * Compose screen reusing the status-post layout. setupActivity finds the text field and the topic
 * line, styleViews colours the recipient line, and bindContents hides the prefix and
 * character-count views and fills in the recipient name and the hint. Send in the menu trims the
 * text, refuses empty text, then passes it to the messaging component reached through qmComponent.
 * mSending keeps a second tap from sending again while a request is out.
 */
package com.dralatix.conference.messaging.view.compose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Compose screen of a message to one attendee (extras EXTRA_RECIPIENT_ID and EXTRA_RECIPIENT_NAME
 * of QMMessagingComponent): the recipient, the text and a Send action. Once the server has kept the
 * message the screen closes with RESULT_OK; a failure is shown and the text stays.
 */
public class MessageComposeActivity extends QMToolbarFragmentActivity {

    private EditText mMessageEditText;
    private TextView mRecipientTextView;
    private boolean mSending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain content, contentTopic, prefixLabel and charactersLeftTextView,
        // which are all found by id below.
        setContentView(R.layout.social_status_post);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // In this layout R.id.content is the text field, not a fragment container.
        mMessageEditText = (EditText) findViewById(R.id.content);
        mRecipientTextView = (TextView) findViewById(R.id.contentTopic);
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextColor(mRecipientTextView, styleSheet.getHeaderTitleColor());
    }

    @Override
    protected void bindContents() {
        findViewById(R.id.prefixLabel).setVisibility(View.GONE);
        findViewById(R.id.charactersLeftTextView).setVisibility(View.GONE);
        TextUtility.setText(mRecipientTextView, getIntent().getStringExtra(QMMessagingComponent.EXTRA_RECIPIENT_NAME));
        mMessageEditText.setHint(localer.getString(L.LABEL_SPEAKOUT_MESSAGE));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send() {
        // Trims first, so text of only spaces counts as empty and the sent text has no leading or
        // trailing blanks.
        String text = mMessageEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ActivityUtility.showShortToastMessage(this, localer.getString(L.ALERT_EMPTY_POST));
            return;
        }
        // mSending is cleared only inside the callback, so taps are ignored until an answer
        // arrives. If the helper never calls back, the flag stays set.
        if (mSending) {
            return;
        }
        mSending = true;
        setLoadingProgressBarVisible(true);
        ((QMMessagingComponent) qmComponent).sendMessage(getIntent().getStringExtra(QMMessagingComponent.EXTRA_RECIPIENT_ID), text,
                new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean sent, Exception e) {
                        // Cleared before the outcome is handled, so after a failure the text stays
                        // in the field and Send works again.
                        mSending = false;
                        setLoadingProgressBarVisible(false);
                        // Boolean.TRUE.equals treats a null result as a failure.
                        if (Boolean.TRUE.equals(sent)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ActivityUtility.showShortToastMessage(MessageComposeActivity.this, localer.getString(L.ALERT_ERROR_MESSAGE));
                        }
                    }
                });
    }
}
