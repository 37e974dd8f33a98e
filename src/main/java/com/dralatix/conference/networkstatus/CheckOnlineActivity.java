/*
 * Screen shown while the device has no connection; finishIfOnline is the one place it finishes,
 * and onResume and the button both call it. onCreate must run setupActivity before bindContents,
 * because bindContents uses the three views that setupActivity looks up. Back is taken over so the
 * screen cannot be closed while offline.
 */
package com.dralatix.conference.networkstatus;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Asks for a connection before the first disclaimer can be fetched. It finishes with RESULT_OK
 * as soon as the device is online (checked on resume and by the button); while offline the button
 * only shows the missing-connection toast, and Back sends the app to the background.
 */
public class CheckOnlineActivity extends QMToolbarFragmentActivity {

    private TextView mTitleTV;
    private TextView mMessageTV;
    private Button mRetryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_online);
        // setupActivity has to come first; otherwise mRetryButton is still null when bindContents
        // sets its text and listener.
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mTitleTV = (TextView) findViewById(R.id.checkOnlineTitle);
        mMessageTV = (TextView) findViewById(R.id.checkOnlineMessage);
        mRetryButton = (Button) findViewById(R.id.checkOnlineButton);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        TextUtility.setText(mTitleTV, localer.getString(L.ALERT_CONNECTION_ERROR_TITLE));
        TextUtility.setText(mMessageTV, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
        mRetryButton.setText(localer.getString(L.BUTTON_CONTINUE));
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result means the activity has already finished, so the toast shows only
                // when the check fails.
                if (!finishIfOnline()) {
                    ActivityUtility.showMissingInternetToast(CheckOnlineActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume lets the screen close by itself when the user turns on a
        // connection elsewhere and comes back; the boolean result is not needed here.
        finishIfOnline();
    }

    private boolean finishIfOnline() {
        if (ActivityUtility.isOnline(this)) {
            // setResult has to come before finish so that the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming Back and moving the task to the background keeps this activity alive
            // instead of letting it close without a result.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
