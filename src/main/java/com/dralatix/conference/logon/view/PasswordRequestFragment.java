package com.dralatix.conference.logon.view;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

/**
 * Form asking for the e-mail address a temporary password is sent to (create or reset, from the
 * argument "passwordRequestType": 132 create, 133 reset). The widgets come from the logon
 * component's PasswordRequestFragmentHelper; once the server accepts the request the screen
 * returns with RESULT_OK.
 */
public class PasswordRequestFragment extends LogonBaseFragment {

    @Override
    protected QMDetailViewFragmentHelper getHelperInterface() {
        return getQMQuickEvent().getQMUserManager().getLogOnComponent().getPasswordRequestFragmentHelper();
    }

    public void submitEmailAddress(String email) {
        if (!ActivityUtility.isOnlineForAction(mContext)) {
            return;
        }
        QMLogonComponent logonComponent = getQMQuickEvent().getQMUserManager().getLogOnComponent();
        boolean isPasswordReset = getArguments() != null
                && getArguments().getInt("passwordRequestType") == QMLogonComponent.RESET_PASSWORD;
        ActivityUtility.showProgressDialog(getChildFragmentManager(), localer.getString(L.ALERT_LOADING_MESSAGE));
        logonComponent.requestPassword(new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(getChildFragmentManager());
                        if (success != null && success && e == null) {
                            returnToPreviousState();
                        } else {
                            showOkDialog(localer.getString(L.ALERT_ERROR_TITLE), localer.getString(L.ALERT_ERROR_MESSAGE));
                        }
                    }
                });
            }
        }, email, isPasswordReset);
    }
}
