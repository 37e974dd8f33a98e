/*
 * Runs the forced password change. onCreate calls setupActivity, styleViews and bindContents in
 * that order, because the later two use the views and the rules found in the first. The rules
 * start as the component's defaults and are replaced once getPasswordRules answers. submit
 * validates locally against whichever set is current, then calls changePassword and handles its
 * reply on the UI thread. On success it notifies the waiting log-on through the passed
 * ResultReceiver before finishing.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Forced password change after a log-on. The new password (typed twice) is checked against the
 * server's rules (the default rules while they are not loaded) and sent; the broken rules are
 * listed. On success the "loginCallback" receiver of the extras gets code 0, so the log-on goes
 * on, and the screen finishes with RESULT_OK.
 */
public class PasswordChangeFragmentActivity extends QMToolbarFragmentActivity {

    private TextView mMessageTV;
    private EditText mPasswordET;
    private EditText mPasswordRepeatET;
    private Button mSubmitButton;
    private QMLogonComponent mLogonComponent;
    /**
     * Replaced whole by the server callback rather than changed in place, so submit sees either
     * the defaults or the merged set.
     */
    private Map<PasswordRule.PASSWORD_RULES, Integer> mRules;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_change);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // The caller may pass a title; without one the default title stays.
        String title = getIntent().getStringExtra("activity_title");
        if (title != null) {
            setTitle(title);
        }
        mMessageTV = (TextView) findViewById(R.id.passwordChangeMessage);
        mPasswordET = (EditText) findViewById(R.id.passwordChangeNew);
        mPasswordRepeatET = (EditText) findViewById(R.id.passwordChangeRepeat);
        mSubmitButton = (Button) findViewById(R.id.passwordChangeSubmit);
        mLogonComponent = qmQuickEvent.getQMUserManager().getLogOnComponent();
        // Defaults are in force until the server's rules arrive, so a submit made before then is
        // still checked.
        mRules = mLogonComponent.getDefaultDefinedRules();
    }

    @Override
    protected void styleViews() {
        // Both fields are masked as password text.
        int passwordType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        mPasswordET.setInputType(passwordType);
        mPasswordRepeatET.setInputType(passwordType);
    }

    @Override
    protected void bindContents() {
        TextUtility.setText(mMessageTV, localer.getString(L.LABEL_PASSWORD_RULE_MESSAGE));
        mPasswordET.setHint(localer.getString(L.LABEL_PASSWORD));
        mPasswordRepeatET.setHint(localer.getString(L.LABEL_PASSWORD));
        mSubmitButton.setText(localer.getString(L.BUTTON_SUBMIT));
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mLogonComponent.getPasswordRules(new QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>>() {
            @Override
            public void done(Map<PasswordRule.PASSWORD_RULES, Integer> rules, Exception e) {
                // On an error or a null reply the defaults stay in force.
                if (rules != null && e == null) {
                    // Rules the server leaves out are not enforced.
                    Map<PasswordRule.PASSWORD_RULES, Integer> merged = mLogonComponent.getDefaultDefinedRules();
                    // Server values override the defaults rule by rule. For example, if the
                    // defaults hold minLength 6 and the server sends minLength 8, the merged map
                    // holds 8, and rules found only in the defaults keep their default values.
                    merged.putAll(rules);
                    mRules = merged;
                }
            }
        });
    }

    private void submit() {
        String password = mPasswordET.getText().toString();
        String repeated = mPasswordRepeatET.getText().toString();
        // Only the first field is checked for emptiness here; the repeated entry goes to
        // validatePassword.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        // A missing user name is passed as an empty string rather than null.
        String username = getIntent().getStringExtra("loginUsername");
        List<PasswordRule.PASSWORD_RULES> broken = mLogonComponent.validatePassword(mRules, password, repeated,
                username != null ? username : "");
        // When any rule is broken locally, the broken rules are shown and nothing is sent.
        if (broken != null && !broken.isEmpty()) {
            showBrokenRules(broken);
            return;
        }
        // When offline, nothing is sent.
        if (!ActivityUtility.isOnlineForAction(this)) {
            return;
        }
        // Disabled so a second submit cannot start while the request runs; re-enabled on every
        // reply.
        mSubmitButton.setEnabled(false);
        mLogonComponent.changePassword(this, new QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>>() {
            @Override
            public void done(final ArrayList<PasswordRule.PASSWORD_RULES> brokenRules, final Exception e) {
                // The callback may arrive off the main thread, so the views are touched only
                // inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSubmitButton.setEnabled(true);
                        // Success depends only on the absence of an exception. The server's
                        // broken-rule list is read only on error, and the general error message is
                        // shown when that list is null or empty.
                        if (e == null) {
                            finishChanged();
                        } else if (brokenRules != null && !brokenRules.isEmpty()) {
                            showBrokenRules(brokenRules);
                        } else {
                            TextUtility.setText(mMessageTV, localer.getString(L.ALERT_ERROR_MESSAGE));
                        }
                    }
                });
            }
        }, password);
    }

    private void showBrokenRules(List<PasswordRule.PASSWORD_RULES> broken) {
        StringBuilder text = new StringBuilder(localer.getString(L.LABEL_PASSWORD_RULE_MESSAGE));
        for (PasswordRule.PASSWORD_RULES rule : broken) {
            // Rules are listed by enum name; for example, a failed minLength adds the line "-
            // minLength".
            text.append("\n- ").append(rule.name());
        }
        TextUtility.setText(mMessageTV, text.toString());
    }

    private void finishChanged() {
        ResultReceiver loginCallback = getIntent().getParcelableExtra("loginCallback");
        if (loginCallback != null) {
            // Code 0 with no data tells the waiting log-on to continue; the screen finishes
            // whether or not a receiver was passed.
            loginCallback.send(0, null);
        }
        setResult(RESULT_OK);
        finish();
    }
}
