/*
 * Builds the self-signup form: name, username and password inputs, a password-rules panel and a
 * submit button. Password rules are fetched asynchronously from the logon component. When they
 * arrive they are shown, and a password watcher is attached that checks each change after a 500 ms
 * delay, updates each rule's indicator and sets mPasswordConditionFulfilled. A separate watcher on
 * every field enables submit once all four fields have text. Submitting, by button or the keyboard
 * GO action, needs both conditions. It then calls createAccount while online, and on an "ok"
 * result reports analytics and logs on with the same credentials.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference.logon.model.PasswordRule.PASSWORD_RULES;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMPasswordRulesWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelfSignupHelper extends LogonBaseHelper {

    private static final String TAG = "Self Signup Helper";
    private QMContext qmContext;
    private QMStyleSheet qmStyleSheet;
    private Localer qmLocaler;
    private QMQuickEvent qmQuickEvent;
    private QMLogonComponent qmLogonComponent;

    private QMEditTextWidget mFirstNameWidget;
    private QMEditTextWidget mLastNameWidget;
    private QMEditTextWidget mUsernameWidget;
    private QMEditTextWidget mPasswordWidget;
    private QMButtonWidget mSubmitWidget;
    private QMPasswordRulesWidget mPasswordRulesWidget;

    private QMButtonWidgetDataMapper mButtonDataMapper;
    private String mUsername;
    /**
     * Null until the rules callback delivers a non-empty map; read by the delayed password check.
     */
    private HashMap<PASSWORD_RULES, Integer> mRules;
    /**
     * Stays false until isPasswordValid sees a password with no violations; submitAccountInfo
     * refuses to proceed while it is false.
     */
    private boolean mPasswordConditionFulfilled;
    /**
     * Cached so that repeated calls return the same callback instance.
     */
    private QMCallback<HashMap<PASSWORD_RULES, Integer>> mPasswordRulesCallback;
    /**
     * Milliseconds between a password change and its validation.
     */
    private static final int DELAY = 500;
    private int mLastKeyPressedTime = 0;

    /**
     * The username is shown prefilled in the username field and is also the value sent for account
     * creation and logon.
     */
    public SelfSignupHelper(QMQuickEvent qmQuickEvent, QMLogonComponent logonComponent, String username) {
        super(qmQuickEvent, logonComponent);
        this.qmQuickEvent = qmQuickEvent;
        this.qmContext = qmQuickEvent.getQMContext();
        this.qmStyleSheet = qmQuickEvent.getStyleSheet();
        this.qmLocaler = qmQuickEvent.getLocaler();
        this.qmLogonComponent = logonComponent;
        this.mUsername = username;
    }

    protected QMCallback<HashMap<PASSWORD_RULES, Integer>> getPasswordRulesCallback(final QMPasswordRulesWidget widget) {
        // The callback is created once and captures the widget passed on that first call; later
        // calls with a different widget still update the first one.
        if(mPasswordRulesCallback == null){
            mPasswordRulesCallback = new QMCallback<HashMap<PasswordRule.PASSWORD_RULES, Integer>>() {
                @Override
                public void done(HashMap<PASSWORD_RULES, Integer> rules, Exception e) {
                    // A null or empty map is ignored, so no rules are shown, no verify watcher is
                    // attached and mRules stays null.
                    if(rules != null && rules.size() > 0){
                        mRules = rules;
                        widget.addRules(rules);
                        // Guards against the callback arriving before the password input has been
                        // built.
                        if(mPasswordWidget != null){
                            mPasswordWidget.setTextChangeListener(getPasswordVerifyWatcher());
                        }
                    }

                }
            };
        }
        return mPasswordRulesCallback;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet stylesheet, QMObject qmObject, FragmentManager fm) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        // The input section is built before the rules section, so mPasswordWidget normally exists
        // when the rules request is sent.
        sections.add(addInputSection(context));
        sections.add(addPasswordRules(context));
        sections.add(addSubmitButton(context));
        return sections;
    }

    /**
     * Creates section containing the self signup button
     *
     * @param context section context
     * @return section containing self signup button
     */
    private QMWidgetSectionInterface addSubmitButton(Context context) {
        QMWidgetSectionInterface buttonSection = new QMWidgetSection(context);

        mSubmitWidget = new QMButtonWidget(context, qmContext, qmStyleSheet, "");
        mButtonDataMapper = new QMButtonWidgetDataMapper(qmLocaler.getString(L.BUTTON_SUBMIT));
        mSubmitWidget.setDataMapper(mButtonDataMapper);

        // The click only forwards to submitAccountInfo, which does all the validation.
        mSubmitWidget.setItemClick(getSubmitWidgetAction(context, mSubmitWidget));

        buttonSection.addWidget(mSubmitWidget);
        return buttonSection;
    }

    /**
     * Gets the action fired when submit button is pressed
     *
     * @param context
     * @param widget The QMButtonWidget
     * @return action implementation for the submit button click
     */
    private QMWidgetAction<QMWidget> getSubmitWidgetAction(final Context context, QMWidget widget) {
        QMWidgetAction<QMWidget> widgetAction = new QMWidgetAction<QMWidget>(context, widget) {
            @Override
            public void click(View v, QMWidget obj) throws Exception {
                submitAccountInfo(context);
            }
        };
        return widgetAction;
    }

    /**
     * Coordinates the request and response of creating an account
     *
     * @param context the context
     */
    private void submitAccountInfo(final Context context) {
        //Validate fields
        if(allFieldsPopulated() && mPasswordConditionFulfilled){
            // createAccount is requested only when isOnlineForAction reports true; otherwise
            // nothing further happens here.
            if (ActivityUtility.isOnlineForAction(context)){
                // Sends mUsername from the constructor, not the username field's current text, so
                // edits to that field are not submitted.
                qmLogonComponent.createAccount(getCreateAccountCallback(context),
                        mFirstNameWidget.getText(), mLastNameWidget.getText(), mUsername, mPasswordWidget.getText());
            }
        } else {
            // The same localized string is passed as both title and message.
            showDialog(context, qmLocaler.getString(L.ALERT_FIELDS_MISSING_MESSAGE), qmLocaler.getString(L.ALERT_FIELDS_MISSING_MESSAGE));
        }
    }

    private QMCallback<HashMap<String, String>> getCreateAccountCallback(final Context context) {
        QMCallback<HashMap<String, String>> attendeeCallback = new QMCallback<HashMap<String, String>>() {
            @Override
            public void done(HashMap<String, String> result, Exception e) {
                String resultCode = result.get("resultCode");
                // Only a resultCode of exactly "ok" counts as success; any other value, including
                // a missing key, shows the generic error dialog.
                if("ok".equals(resultCode)) {
                    String attendeeId = result.get("attendeeId");
                    mFragment.reportAnalyticsWithName(QMLogonComponent.getComponentName(), "SelfSignUpSuccess", attendeeId);
                    // Logs on with the password as it reads now, after the server reply.
                    submitLogonInfo(context, mUsername, mPasswordWidget.getText());
                }
                else{
                    showDialog(context, qmLocaler.getString(L.ALERT_ERROR_TITLE), qmLocaler.getString(L.ALERT_ERROR_MESSAGE));
                }

            }

        };

        return attendeeCallback;
    }

    private QMWidgetSectionInterface addPasswordRules(Context context) {
        QMWidgetSectionInterface section = new QMWidgetSection(context);
        // Normal-size text in the stylesheet's title color, above the rule list.
        QMWidgetStyle passwordMessageWidgetStyle = new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(3)
                .setTextColor(qmStyleSheet.getTitleColor());
        QMWidget passwordMessageWidget = new QMTextBlockWidget(context, qmContext, qmStyleSheet, qmLocaler.getString(L.LABEL_PASSWORD_RULE_MESSAGE), qmQuickEvent.getQPicContext(),
                passwordMessageWidgetStyle, "");
        section.addWidget(passwordMessageWidget);
        mPasswordRulesWidget = new QMPasswordRulesWidget(context, qmLocaler, qmContext, qmStyleSheet, "");
        section.addWidget(mPasswordRulesWidget);
        // Asynchronous request; the rules widget stays empty until the callback fills it.
        qmLogonComponent.getSelfSignupPasswordRules(getPasswordRulesCallback(mPasswordRulesWidget));
        return section;
    }

    /**
     * Create the fields where user information should be entered
     *
     * @param context the context
     * @return section with user information entry fields
     */
    private QMWidgetSectionInterface addInputSection(Context context) {

        QMWidgetStyle titletyle = new QMWidgetStyle().setTextSize(context.getResources().getInteger(R.integer.normal_text_size)).setTextAllCaps(false).setTextTypeface(0);
        // The header shows the new-account instructions using the style above.
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(context, qmStyleSheet, qmLocaler.getString(L.LABEL_NEW_ACCOUNT_INSTRUCTIONS_TXT), false, titletyle, "");


        mFirstNameWidget = new QMEditTextWidget(context, qmContext, qmStyleSheet, 0, "");
        QMEditTextDataMapper firstNameDataMapper = new QMEditTextDataMapper(context.getString(R.string.ATTENDEE_DETAIL_FIRST_NAME), "", qmLocaler.getString(L.LABEL_FIRST_NAME), true);
        // Next moves from first name to the next field; the last-name field has its own Next
        // handler.
        firstNameDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        firstNameDataMapper.setTextShouldRequestFocus(true);
        firstNameDataMapper.setTextChangeListener(getFieldsWatcher());
        mFirstNameWidget.setDataMapper(firstNameDataMapper);
        section.addWidget(mFirstNameWidget);


        mLastNameWidget = new QMEditTextWidget(context, qmContext, qmStyleSheet, 0, "");
        QMEditTextDataMapper lastNameDataMapper = new QMEditTextDataMapper(context.getString(R.string.ATTENDEE_DETAIL_LAST_NAME), "", qmLocaler.getString(L.LABEL_LAST_NAME), true);
        lastNameDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Next on the last name jumps straight to the password, skipping the prefilled username
        // field.
        lastNameDataMapper.setOnEditorActionListener(getSkipUsernameOnEditorActionListener());
        lastNameDataMapper.setTextChangeListener(getFieldsWatcher());
        mLastNameWidget.setDataMapper(lastNameDataMapper);
        section.addWidget(mLastNameWidget);

        mUsernameWidget = new QMEditTextWidget(context, qmContext, qmStyleSheet, 0, "");
        // Prefilled with mUsername.
        QMEditTextDataMapper userNameDataMapper = new QMEditTextDataMapper(context.getString(R.string.LABEL_USERNAME), mUsername, qmLocaler.getString(L.LABEL_USERNAME), false);
        userNameDataMapper.setTextChangeListener(getFieldsWatcher());
        mUsernameWidget.setDataMapper(userNameDataMapper);
        section.addWidget(mUsernameWidget);

        mPasswordWidget = new QMEditTextWidget(context, qmContext, qmStyleSheet, 0, "");
        QMEditTextDataMapper dataMapperChangePassword = new QMEditTextDataMapper(context.getString(R.string.PASSWORD_CHANGE_PASSWORD_TEXT_BOX), "",
                qmLocaler.getString(L.LABEL_PASSWORD), true);
        dataMapperChangePassword.setTextShouldRequestFocus(true);
        // Masks the typed password.
        dataMapperChangePassword.setPasswordMasked(true);
        dataMapperChangePassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // GO on the password keyboard submits, same as the button.
        dataMapperChangePassword.setOnEditorActionListener(getOnEditorActionListener(context));
        dataMapperChangePassword.setImeOptions(EditorInfo.IME_ACTION_GO);
        // This watcher keeps the submit button's enabled state in step with the password field,
        // like the other three fields.
        dataMapperChangePassword.setTextChangeListener(getFieldsWatcher());


        mPasswordWidget.setDataMapper(dataMapperChangePassword);
        section.addWidget(mPasswordWidget);

        return section;

    }

    private TextView.OnEditorActionListener getOnEditorActionListener(final Context context) {
        return new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // identifier of the action "Send", "Next", "Done" or ENTER key
                    boolean handled = false;
                    // Only GO is consumed; returning false for other actions leaves them to
                    // default handling.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        submitAccountInfo(context);
                        handled = true;
                    }
                    return handled;
            }
        };
    }

    private TextView.OnEditorActionListener getSkipUsernameOnEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // identifier of the action "Send", "Next", "Done" or ENTER key
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Consuming Next here stops the default focus move, which would land on the
                    // username field.
                    mPasswordWidget.requestFocus();
                    handled = true;
                }
                return handled;
            }
        };
    }

    /**
     * Gets the text watcher which gets notified whenever a character is added or removed from the field (used for real time password rules validation)
     */
    protected TextWatcher getPasswordVerifyWatcher() {
        return new TextWatcher() {
            // Each change creates a new Timer and schedules one task, so a burst of typing queues
            // one delayed check per change.
            public void afterTextChanged(final Editable s) {
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // java.util.Timer runs the task on its own thread, DELAY ms after the
                        // change.
                        long currentTime = System.currentTimeMillis();
                        // Runs the check only when at least DELAY ms have passed since
                        // mLastKeyPressedTime.
                        if((mLastKeyPressedTime + DELAY) <= currentTime){

                            // Reads the Editable when the task runs, so it checks the text as it
                            // is then, not as it was at the keystroke.
                            isPasswordValid(mPasswordRulesWidget, mRules, s.toString(), mUsername);
                        }

                    }
                };
                timer.schedule(task, DELAY);

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }

    /**
     * Every rule in the map gets one update: violated rules are marked false and the rest true.
     * Example: rules {A, B, C} with violations [B] marks B false, A and C true, and leaves the
     * flag false.
     */
    protected void isPasswordValid(final QMPasswordRulesWidget widget,HashMap<PASSWORD_RULES, Integer> rules, String passwordString, String username) {
        // Copy taken so that removing violated rules leaves only the satisfied ones, without
        // touching the caller's map.
        HashMap<PASSWORD_RULES, Integer> rulesClone = new HashMap<PASSWORD_RULES, Integer>(rules);
        List<PASSWORD_RULES> violations = qmLogonComponent.validatePassword(rules, passwordString, passwordString,  username);
        //Based on the returned PASSWORD_RULEs update widget for each rule

        for(PASSWORD_RULES rule: violations){
            rulesClone.remove(rule);
            widget.updateRule(rule, rules, false);
        }

        // What remains in the copy are the rules the password met.
        for(PASSWORD_RULES rule : rulesClone.keySet()){
            widget.updateRule(rule, rules, true);
        }

        // True only when the violation list is empty.
        mPasswordConditionFulfilled = violations.size() == 0 ? true : false;

    }

    /**
     * Gets the text watcher which gets notified whenever a character is added or removed from the input field (used for enabling of submit button)
     */
    protected TextWatcher getFieldsWatcher() {
        return new TextWatcher() {
            public void afterTextChanged(final Editable s) {
                // Checks only that all fields have text; password rules are enforced at submit.
                mSubmitWidget.setEnabled(allFieldsPopulated());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }

    /**
     * Validates that the fields are populated
     *
     * @return true if all fields are populated, false otherwise
     */
    private boolean allFieldsPopulated() {
        // All four fields must be non-empty according to TextUtility.isEmpty.
        return (!TextUtility.isEmpty(mFirstNameWidget.getText())
                && !TextUtility.isEmpty(mLastNameWidget.getText())
                && !TextUtility.isEmpty(mUsernameWidget.getText())
                && !TextUtility.isEmpty(mPasswordWidget.getText()));
    }

}
