/*
 * A logon fragment whose helper draws the SSO screen, and which finishes a SAML sign-in by passing
 * a user name and token to the logon component. initData takes the SSO component from the user
 * manager before it asks for the helper, because getHelperInterface reads that field.
 */
package com.dralatix.conference.sso.view;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.logon.view.LogonBaseHelper;
import com.dralatix.conference.logon.view.LogonFragment;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class SingleSignOnFragment extends LogonFragment{


    QMSingleSignOnComponent mSSOComponent;

    /**
     * Arguments are set only when the bundle is non-null.
     */
    public static SingleSignOnFragment newInstance(Bundle bundle) {
        SingleSignOnFragment frag = new SingleSignOnFragment();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    protected void initData(){
        mLoaderHelper = getLoaderHelper();
        mSSOComponent = getQMQuickEvent().getQMUserManager().getSSOComponent();
        try{
            // If getting or attaching the helper throws, the exception is only logged. The null
            // check below then fails the fragment with IllegalArgumentException if no helper was
            // obtained at all.
            mDetailViewFragmentHelper = getHelperInterface();
            mDetailViewFragmentHelper.attachFragment(this);
        }catch(Exception e){
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    protected QMDetailViewFragmentHelper getHelperInterface(){
        return mSSOComponent.getDetailFragmentInterface();
    }

    public void performSilentLogin(Context context, String userName, String token){
        ActivityUtility.showProgressDialog(getChildFragmentManager(), localer.getString(L.ALERT_LOGGING_IN_MESSAGE));
        QMLogonComponent logonComponent = (QMLogonComponent)getQMQuickEvent().getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        // The logon component's helper is attached to this fragment, so the UI callback it makes
        // for the SAML type acts on this screen. The name and token are then handed to logOn with
        // the SAML type.
        LogonBaseHelper viewHelper = (LogonBaseHelper)logonComponent.getDetailFragmentInterface();
        viewHelper.attachFragment(this);
        logonComponent.logOn(context, viewHelper.updateUICallback(context, LogonNetworkHelper.TYPE.SAML), userName, token, true, LogonNetworkHelper.TYPE.SAML, null);
    }
}
