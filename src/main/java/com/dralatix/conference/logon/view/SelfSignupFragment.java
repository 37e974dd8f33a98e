/*
 * Hosts the self-signup screen. newInstance attaches the arguments bundle, initUI sets the
 * localized create-account title, and getHelperInterface passes the "loginUsername" argument to
 * the logon component, which supplies the helper that builds the form.
 */
package com.dralatix.conference.logon.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.localization.L;

public class SelfSignupFragment extends LogonBaseFragment {

    public static QMFragment newInstance(Bundle arguments) {
        SelfSignupFragment fragment = new SelfSignupFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setActivityTitle(getLocaler().getString(L.LABEL_CREATE_ACCOUNT_TITLE));
    }

    @Override
    protected QMDetailViewFragmentHelper getHelperInterface() {
        String username = getArguments().getString("loginUsername");
        // Requires qmComponent to be a QMLogonComponent; the username may be null if the argument
        // was never set.
        QMLogonComponent selfSignupController = (QMLogonComponent) qmComponent;
        return selfSignupController.getSelfSignupHelper(username);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
