/*
 * Hosts the SSO fragment and runs the two sign-in routes it offers. Request code 123 starts the
 * in-app logon activity, and request code 456 starts a web view on the SAML URL. onActivityResult
 * sends each result down its route. A successful in-app login ends this screen with its own launch
 * extras as the result. A web result that carries both a name and a token is passed to the
 * fragment for a silent login.
 */
package com.dralatix.conference.sso.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;

public class SingleSignOnFragmentActivity extends LogonFragmentActivity{

    /**
     * These request codes let onActivityResult tell the two routes apart.
     */
    public static int INTENT_LOGON = 123;
    public static int INTENT_SSO_LOGON = 456;
    QMFragment mSSOFragment;

    private QMLogonComponent mLogonComponent;

    @Override
    protected void styleViews() {}

    @Override
    protected void bindContents() {
        mLogonComponent = (QMLogonComponent) qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        qmComponent = (QMComponent) qmQuickEvent.getQMComponentsByKey().get(QMSingleSignOnComponent.getComponentKey());
        // Passing this activity makes the component build the fragment from this activity's launch
        // extras. The SSO component always returns a SingleSignOnFragment, which is what makes the
        // cast below hold.
        mSSOFragment = qmComponent.getDetailFragment(this , null);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mSSOFragment).commit();
        // The toolbar is hidden only for a single-event app.
        if(!((SingleSignOnFragment)mSSOFragment).isMultiEvent()) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
            }
        }
    }

    public void launchInternalLogin(){
        Intent logOnIntent = mLogonComponent.getMainViewIntent(this);
        startActivityForResult(logOnIntent, INTENT_LOGON);
    }

    public void launchExternalLogin(){
        String destURL = ((QMSingleSignOnComponent)qmComponent).getExternalLoginURL();
        QMWebViewComponent webViewComponent = (QMWebViewComponent)qmQuickEvent.getQMComponentsByKey().get(QMWebViewComponent.getComponentKey());
        Intent webIntent = webViewComponent.getMainViewIntent(this);
        // The web view gets the SAML URL, a title equal to the SSO button text, navigation
        // controls and the cookie-parsing flag. Its result comes back under INTENT_SSO_LOGON.
        Bundle bundle = new QMWebViewBundleBuilderImpl().url(destURL).loadFromWeb(true).titleActivity(((QMSingleSignOnComponent) qmComponent).getSSOButtonString()).build();
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_SHOW_NAVIGATION, true);
        bundle.putBoolean(QMBundleKeys.SSO_LOGON_PARSE_COOKIE, true);
        webIntent.putExtras(bundle);
        startActivityForResult(webIntent, INTENT_SSO_LOGON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == INTENT_LOGON) {
            Intent intent = new Intent();
            intent.putExtras(getIntent().getExtras());
            // Only RESULT_OK ends this screen, returning this activity's original extras. Any
            // other result leaves the SSO screen showing.
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK, intent);
                requestReturnToPreviousState();
            }
        }else if(requestCode == INTENT_SSO_LOGON && resultCode == RESULT_OK && data != null){
            Bundle bundle = data.getExtras();
            if(bundle.containsKey(QMBundleKeys.SSO_QM_NAME) && bundle.containsKey(QMBundleKeys.SSO_QM_TOKEN)){
                String name = bundle.getString(QMBundleKeys.SSO_QM_NAME);
                String token = bundle.getString(QMBundleKeys.SSO_QM_TOKEN);
                ((SingleSignOnFragment)mSSOFragment).performSilentLogin(this, name, token);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void cancelLogin(){
        // After the base cancel runs, the quick event is reset as well.
        super.cancelLogin();
        resetQuickEvent();

    }

}
