/*
 * Builds the logon screen as an ordered list of widget sections and wires up its input handling.
 * The sections are a logo, an optional title, an optional back button, the username and password
 * fields, the logon button, optional password links, a hidden spacer and optional help text. Text
 * watchers enable the logon button only while both fields hold text. Credentials are submitted
 * from the button, the keyboard's Go action or a successful fingerprint scan. logonFinished
 * intercepts a successful logon that needs a password change and resumes the base sequence only
 * after the change screen reports back. attachFragment must run before getWidgetSections, which
 * reads the fragment's arguments and creates the widgets that the listeners, refocus and
 * logonFinished use.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.logon.view.fingerprint.FingerprintLogonFragment;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMImageButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LogonFragmentHelper extends LogonBaseHelper implements AlertDialogFragmentListener{

    /**
     * Created in addLogonInfo, so this stays null until getWidgetSections has run; the text
     * watchers and refocus read both fields.
     */
    private QMEditTextWidget mUsernameWidget;
    /**
     * Starts disabled in addLogonButton; only the text watcher turns it on or off after that.
     */
    private QMButtonWidget mLogonButtonWidget;
    private QMEditTextWidget mPasswordWidget;
    /**
     * Replaced with a new list on every getWidgetSections call, so sections from an earlier build
     * are not reused.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMContext mQMContext;
    /**
     * Captured in getWidgetSections; the section builders and the delayed fingerprint submit use
     * it.
     */
    private Context mContext;
    private LogonFragment mLogonFragment;
    private QMStyleSheet mStyleSheet;

    public LogonFragmentHelper(QMQuickEvent quickEvent,
                               QMLogonComponent logonComponent) {
        super(quickEvent, logonComponent);
        // qmLocaler is not declared in this class and is set here from the quick event before any
        // section is built.
        this.mQMContext = quickEvent.getQMContext();
        this.qmLocaler = quickEvent.getLocaler();
    }

    @Override
    public void attachFragment(QMFragment fragment) {
        super.attachFragment(fragment);
        // The cast means this helper only accepts a LogonFragment; any other QMFragment throws
        // ClassCastException here.
        this.mLogonFragment = (LogonFragment) fragment;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet quickstart, QMObject object, FragmentManager fm) {
        // The context and stylesheet must be stored before any add* builder runs, because the
        // builders read these fields rather than parameters.
        mContext = context;
        mStyleSheet = quickstart;
        mSections = new ArrayList<QMWidgetSectionInterface>();

        mSections.add(addEventLogoImage());
        // The fragment's arguments supply the optional title and a prefilled username under the
        // "loginUsername" key.
        Bundle b = mLogonFragment.getArguments();
        final String title = b.getString(QMBundleKeys.DIALOG_TITLE);
        final String username = b.getString("loginUsername");

        if(!TextUtility.isEmpty(title)) {
            mSections.add(addLogonTitle(title));
        }

        // The back button is never shown for container login. Otherwise it appears when any one of
        // multi-event, non-global login or SSO holds. For example, a global, single-event login
        // without SSO gets no back button.
        if (!qmQuickEvent.isContainerLogin() && (mLogonFragment.isMultiEvent() || !qmQuickEvent.isGlobalLogin() || mLogonFragment.isSSOConfigured()) ) {
            mSections.add(addCancelButton());
        }

        // The fields section is added before the button section, which matters because the text
        // watchers created here refer to the button widget.
        mSections.add(addLogonInfo(username));
        mSections.add(addLogonButton());

        if (qmLogonComponent.getAllowPasswordReset()){
            mSections.add(addPasswordReset());
        }
        // Always added, even though addEmptyWidget marks the section invisible.
        mSections.add(addEmptyWidget(context));

        // The help section is added only when the container string is non-empty; the "" default
        // keeps it out when no container value exists. The shown text itself comes from getString
        // in addHelpInstruction.
        String helpInstruction = qmLocaler.getContainerString(L.LABEL_LOGON_INSTRUCTION, "");
        if(!TextUtility.isEmpty(helpInstruction)) {
            mSections.add(addHelpInstruction());
        }

        // The fingerprint prompt starts automatically only when the device supports it, the user
        // has opted in and a fingerprint username is stored.
        if (qmLogonComponent.isFingerprintAuthAvailable(context) && qmLogonComponent.isFingerprintOptin()) {
            // if a fingerprint username is stored, scan the fingerprint for logging in

            String fingerprintUsername = qmLogonComponent.getFingerprintUserName();
            if (!TextUtility.isEmpty(fingerprintUsername)) {
                FingerprintLogonFragment.scanFingerprint(mFragment, qmLogonComponent, qmLocaler, qmLocaler.getString(L.ALERT_FINGERPRINT_LOGIN), new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean result, Exception e) {
                        if (result) {
                            // The stored credentials are read again when the scan succeeds, not
                            // when the prompt was started.
                            final String fingerprintUsername = qmLogonComponent.getFingerprintUserName();
                            final String fingerprintPassword = qmLogonComponent.getFingerprintPassword();
                            mUsernameWidget.setText(fingerprintUsername);
                            // The submit is posted to the fragment's view 200 ms later, after the
                            // username field has been filled, so it runs on that view's UI thread.
                            mFragment.getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The stored password is submitted directly, so the password
                                    // field stays empty during a fingerprint logon.
                                    submitLogonInfo(mContext, fingerprintUsername, fingerprintPassword);
                                }
                            }, 200);
                        }
                    }
                });
            }
        }

        return mSections;
    }

    // #region AlertDialogFragmentListener interface
    @Override
    public void onPositiveButtonClicked(int i, Bundle data) { }

    @Override
    public void onNegativeButtonClicked(int i, Bundle data) { }
    // #endregion

    // #region Framework notification callback for logon
    @Override
    protected void logonFinished(final Context context, final boolean success, final LogonNetworkHelper.TYPE logonNetworkType, final Exception exception) {
        // Analytics are reported for every successful logon, before the password-change check.
        if(success){
            mFragment.reportAnalytics("success:primary", qmQuickEvent.getQMUserManager().getUserAttendeeId() );
            final boolean needsChangePassword = qmQuickEvent.getQMUserManager().getNeedChangePassword();

            // A required password change suspends the logon sequence: the progress dialog is
            // dismissed on the UI thread and the change activity is launched with a title and the
            // current username.
            if(needsChangePassword){
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                    }
                });

                QMLogonComponent logonComponent = qmQuickEvent.getQMUserManager().getLogOnComponent();
                Intent passwordChangeIntent = logonComponent.getPasswordChangeIntent(context);
                passwordChangeIntent.putExtra("activity_title", qmLocaler.getString(L.LABEL_NEW_PASSWORD_TITLE));
                passwordChangeIntent.putExtra("loginUsername", mUsernameWidget.getText());

                // create an anonymous result receiver to get the callback after the password has been entered
                passwordChangeIntent.putExtra("loginCallback", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // call the helper callback and continue with the logon sequence
                        LogonFragmentHelper.super.logonFinished(context, success, logonNetworkType, exception);
                    }
                });

                mFragment.startActivityForResult(passwordChangeIntent, QMLogonComponent.PASSWORD_CHANGE_REQUEST_CODE);

                // Returning here keeps the base callback from running now; it runs once, later,
                // from the receiver.
                return;
            }
        }

        // call the helper callback and continue with the logon sequence
        super.logonFinished(context, success, logonNetworkType, exception);
    }
    // #endregion

    protected QMWidgetSectionInterface addEventLogoImage() {
        final QMWidgetSection section = new QMWidgetSection(mContext);

        // The widget is built from the stylesheet and picture context; its content comes from the
        // data mapper below.
        QMLogonImageWidget imageWidget = new QMLogonImageWidget(mContext, mQMContext, mStyleSheet, qmQuickEvent.getQPicContext(), 0, "");

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<Object>(mStyleSheet);
        // A bundled drawable and a file path for "image_main_logo.png" in Artifacts storage are
        // both given to the mapper.
        Drawable mainLogoDrawable = DrawableUtility.getDrawable(mContext, "image_main_logo", qmQuickEvent);
        String filePath;
        String userImageName = "image_main_logo.png";
        QMFileManager mFileManager = new QMFileManagerCore(mContext);
        filePath = mFileManager.getFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, userImageName);

        dataMapper.setImageView1(filePath, mainLogoDrawable, "", null);
        imageWidget.setDataMapper(dataMapper);
        section.addWidget(imageWidget);

        return section;
    }


    private QMWidgetSectionInterface addLogonInfo(String username) {
        QMWidgetSection section = new QMWidgetSection(mContext);

        // The hint comes from qmLocaler, while the string resource passed first identifies the
        // text box.
        mUsernameWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0, "");
        QMEditTextDataMapper usernameDataMapper = new QMEditTextDataMapper(mContext.getString(R.string.LOGIN_USERNAME_TEXT_BOX), "", qmLocaler.getString(L.LABEL_USERNAME), true);

        usernameDataMapper.setText(username);
        // The flags request an email-style keyboard without suggestions, and Next moves on to the
        // password field.
        usernameDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        usernameDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        usernameDataMapper.setTextChangeListener(getTextChangeListener());

        mUsernameWidget.setDataMapper(usernameDataMapper);
        section.addWidget(mUsernameWidget);

        mPasswordWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0, "");
        QMEditTextDataMapper passwordDataMapper = new QMEditTextDataMapper(mContext.getString(R.string.LOGIN_PASSWORD_TEXT_BOX), "", qmLocaler.getString(L.LABEL_PASSWORD), true);

        passwordDataMapper.setPasswordMasked(true);
        passwordDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Go is handled by the editor listener below, which submits the form.
        passwordDataMapper.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordDataMapper.setOnEditorActionListener(getOnEditorActionListener());
        // Each field gets its own watcher instance, but every watcher checks both fields.
        passwordDataMapper.setTextChangeListener(getTextChangeListener());

        mPasswordWidget.setDataMapper(passwordDataMapper);
        section.addWidget(mPasswordWidget);

        // Focus goes to the first field still needing input. With a prefilled username from the
        // arguments, the password field gets focus; otherwise the username field does.
        if(TextUtility.isEmpty(username)) {
            usernameDataMapper.setTextShouldRequestFocus(true);
        }
        else {
            passwordDataMapper.setTextShouldRequestFocus(true);
        }

        return section;
    }

    private QMWidgetSectionInterface addLogonButton() {
        final QMWidgetSection section = new QMWidgetSection(mContext);

        // Multiplication comes before division to keep integer precision. For example, 1080 * 80 /
        // 100 = 864, whereas 80 / 100 first would give 0.
        int width = ActivityUtility.getWindowWidth(mContext) * mContext.getResources().getInteger(R.integer.percentage_width_of_screen)/100;
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        QMWidgetStyle style = new QMWidgetStyle()
        .setIsNarrowWidget(true)
        .setLayoutParams(params);

        mLogonButtonWidget = new QMButtonWidget(mContext, mQMContext, mStyleSheet, "");
        QMButtonWidgetDataMapper logonButtonDataMapper = new QMButtonWidgetDataMapper(qmLocaler.getString(L.BUTTON_LOGIN));
        logonButtonDataMapper.setWidgetStyle(style);
        mLogonButtonWidget.setDataMapper(logonButtonDataMapper);
        mLogonButtonWidget.setItemClick(getLogonButtonAction(mLogonButtonWidget));
        // Disabled even when a username is prefilled, because the password is still empty; typing
        // in either field re-evaluates this.
        mLogonButtonWidget.setEnabled(false);
        section.addWidget(mLogonButtonWidget);

        return section;
    }

    private QMWidgetSectionInterface addCancelButton() {
        final QMWidgetSection section = new QMWidgetSection(mContext);

        // The transparent theme uses one icon with no background. Otherwise a different icon is
        // used, with a background tinted to the stylesheet's background color.
        QMImageButtonWidget cancelButtonWidget = new QMImageButtonWidget(mContext, mQMContext, mStyleSheet, mStyleSheet.isThemeTransparent() ? R.drawable.icon_login_back : R.drawable.icon_login_back_arrow, "");
        if(!mStyleSheet.isThemeTransparent()) {
            cancelButtonWidget.setBackgroundResource(R.drawable.icon_login_back_bg);
            cancelButtonWidget.setButtonBackgroundTintColor(mStyleSheet.getBackgroundColor());
        }

        cancelButtonWidget.setWidth(LayoutParams.WRAP_CONTENT);
        cancelButtonWidget.setGravity(Gravity.LEFT);
        cancelButtonWidget.setItemClick(getCancelButtonAction(cancelButtonWidget));
        section.addWidget(cancelButtonWidget);

        return section;
    }

    private QMWidgetSectionInterface addPasswordReset(){
        final QMWidgetSection section = new QMWidgetSection(mContext);

        // Same width rule as the logon button, so the links line up with it.
        int width = ActivityUtility.getWindowWidth(mContext) * mContext.getResources().getInteger(R.integer.percentage_width_of_screen)/100;
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        QMWidgetStyle style = new QMWidgetStyle()
        .setTextSize( mContext.getResources().getInteger(R.integer.subtitle_text_size))
        .setTextAlignment(Gravity.CENTER_HORIZONTAL)
        .setTextColor(mStyleSheet.getBodyTextColor())
        .setIsNarrowWidget(true)
        .setLayoutParams(params);

        // The create-password link appears only for users who have never logged in. The
        // update-password link is added in every case.
        if (!qmLogonComponent.getHasLoggedInOnce()) {
            QMTextBlockWidget createPasswordWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, qmLocaler.getString(L.BUTTON_CREATE_PASSWORD), qmQuickEvent.getQPicContext(), style, "");
            createPasswordWidget.setItemClick(getCreatePasswordButtonAction(createPasswordWidget));
            section.addWidget(createPasswordWidget);
        }

        QMTextBlockWidget resetPasswordWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, qmLocaler.getString(L.BUTTON_UPDATE_PASSWORD), qmQuickEvent.getQPicContext(), style, "");
        // Both links hand off to the fragment, which does the actual create or change flow.
        resetPasswordWidget.setItemClick(getChangePasswordButtonAction(resetPasswordWidget));

        section.addWidget(resetPasswordWidget);

        return section;
    }

    private QMWidgetSectionInterface addLogonTitle(String title) {
        final QMWidgetSection section = new QMWidgetSection(mContext);

        QMWidgetStyle widgetStyle = new QMWidgetStyle()
            .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
            .setTextAlignment(Gravity.CENTER)
            .setTextColor(mStyleSheet.getSubtitleColor());

        QMTextBlockWidget textWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, title, qmQuickEvent.getQPicContext(), widgetStyle, "");
        section.addWidget(textWidget);

        return section;
    }

    private QMWidgetSectionInterface addHelpInstruction() {
        final QMWidgetSection section = new QMWidgetSection(mContext);

        QMWidgetStyle widgetStyle = new QMWidgetStyle()
            .setTextSize(mContext.getResources().getInteger(R.integer.subtitle_text_size))
            .setTextAlignment(Gravity.CENTER_HORIZONTAL)
            .setTextColor(mStyleSheet.getBodyTextColor());

        final QMTextBlockWidget widget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, qmLocaler.getString(L.LABEL_LOGON_INSTRUCTION), qmQuickEvent.getQPicContext(), widgetStyle, "");
        section.addWidget(widget);

        return section;
    }

    protected QMWidgetSectionInterface addEmptyWidget(Context context) {
        // Uses the context parameter rather than mContext, but the stylesheet still comes from
        // mStyleSheet, so getWidgetSections must have set it.
        final QMWidgetSection section = new QMWidgetSection(context);

        QMWidgetStyle style = new QMWidgetStyle();
            style.setTextSize(context.getResources().getInteger(R.integer.subtitle_text_size));
            style.setTextAlignment(Gravity.CENTER_HORIZONTAL);

        QMTextBlockWidget widget = new QMTextBlockWidget(context, mQMContext, mStyleSheet, "", qmQuickEvent.getQPicContext(), style, "");
        section.addWidget(widget);
        // The section holds an empty text block and is hidden.
        section.setIsVisible(false);
        return section;
    }

    /**
     * Reads whatever is currently in both fields and passes it to the three-argument overload with
     * the stored context.
     */
    private void submitLogonInfo() {
        String username = mUsernameWidget.getText();
        String password = mPasswordWidget.getText();
        submitLogonInfo(mContext, username, password);
    }

    private QMWidgetAction<QMWidget> getLogonButtonAction(final QMWidget widget) {

        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                submitLogonInfo();
            }
        };
    }

    private QMWidgetAction<QMWidget> getCancelButtonAction(final QMWidget widget) {

        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                ((LogonFragmentActivity) mLogonFragment.getActivity()).cancelLogin();
            }
        };
    }

    private QMWidgetAction<QMWidget> getCreatePasswordButtonAction(final QMWidget widget) {

        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
            	mLogonFragment.createPassword();
            }
        };
    }

    private QMWidgetAction<QMWidget> getChangePasswordButtonAction(final QMWidget widget) {

        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
            	mLogonFragment.changePassword();
            }
        };
    }

    private TextView.OnEditorActionListener getOnEditorActionListener(){
        return new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only Go is consumed; any other action returns false so the default handling
                // still applies.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogonInfo();
                    handled = true;
                }

                return handled;
            }
        };
    }

    private TextWatcher getTextChangeListener() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are checked on every change, so clearing either one disables the
                // button again.
                mLogonButtonWidget.setEnabled(!TextUtility.isEmpty(mUsernameWidget.getText()) && !TextUtility.isEmpty(mPasswordWidget.getText()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* do nothing */ }

            @Override
            public void afterTextChanged(Editable s) { /* do nothing */ }
        };
    }

    /**
     * Refocus logon username or password widgets
     */
    public void refocus() {
        // Clears the password, then focuses the password field if a username is present and the
        // username field if not.
        mPasswordWidget.setText("");
        if (mUsernameWidget.getText().length() > 0) {
            mPasswordWidget.requestFocus();
        } else {
            mUsernameWidget.requestFocus();
        }
    }

}
