/*
 * Drives single sign-on for an event: it decides whether SSO is offered, builds the screen that
 * offers it, and builds the SAML sign-in URL. The login-type field controls two things: "SSO
 * Disabled" turns the component off, and "SSO and In App" adds the in-app sign-in option.
 * Instruction and button text come from the logon component, which is cached in onPostSetup, so
 * the text getters must not run before it. getMainViewIntent opens SingleSignOnFragmentActivity,
 * and that activity then calls getDetailFragment, which reads the same two extras back from its
 * launch intent.
 */
package com.dralatix.conference.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.view.SingleSignOnFragment;
import com.dralatix.conference.sso.view.SingleSignOnFragmentActivity;
import com.dralatix.conference.sso.view.SingleSignOnFragmentViewHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMSingleSignOnComponent extends QMComponentBase {

    private static final String COMPONENT_KEY = "sso";
    private static final String COMPONENT_NAME = "Single Sign-On";
    private static final String LOGIN_TYPE = "loginType";
    private static final String SSO_DISABLED = "SSO Disabled";
    private static final String SSO_AND_IN_APP = "SSO and In App";

    private static final String SSO_LOGIN_INSTRUCTION = "ssoInstructions";
    private static final String SSO_BUTTON_STRING_KEY = "ssoLoginButton";

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    private QMLogonComponent mLogonComponent;

    public QMSingleSignOnComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    @Override
    public void setup(Context context){
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

        // mLogonComponent stays null until this lookup runs, so getInstructionText and
        // getSSOButtonString would fail if called earlier.
        mLogonComponent = (QMLogonComponent) getQMQuickEvent().getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
    }

    @Override
    protected Set<String> getDependentComponentKeys()
    {
        // A new set is built on each call, and it names the logon and attendees components by
        // their keys.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMLogonComponent.getComponentKey());
        dependentComponents.add(QMAttendeesComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown(){
    }

    @Override
    public void refresh(){
    }

    @Override
    public void refresh(QMCallback callback){
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        Bundle bundle;
        // Inside an Activity, the fragment reuses the extras that launched it; getMainViewIntent
        // puts component_id and snapEventAppId there. Any other context gets a bundle built by
        // hand with those same two keys. An Activity started without extras yields a null bundle,
        // and it is passed on as is.
        if (context instanceof Activity) {
            bundle = ((Activity) context).getIntent().getExtras();
        } else {
            bundle = new Bundle();
            bundle.putString("component_id", getComponentId());
            bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        }
        QMFragment frag = getSSOLogonFragment(bundle);
        return frag;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, SingleSignOnFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public QMFragment getSSOLogonFragment(Bundle bundle) {
        QMFragment frag;
        // newInstance already sets the arguments when the bundle is non-null, so the next line
        // sets them a second time, and sets them to null for a null bundle.
        frag = SingleSignOnFragment.newInstance(bundle);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public boolean isConfigured() {
        // TextUtils.equals is null-safe, so a missing login type does not count as disabled. Only
        // the exact value "SSO Disabled" turns this off, and the base class check must also pass.
        return !TextUtils.equals(getField(LOGIN_TYPE), SSO_DISABLED) && super.isConfigured();
    }

    public boolean isHybridModeEnabled() {
        // Only the exact value "SSO and In App" returns true. Any other value, null included,
        // leaves the screen with the SSO button alone.
        return TextUtils.equals(getField(LOGIN_TYPE), SSO_AND_IN_APP);
    }

    public String getInstructionText() {
        // The logon component's raw field value goes through the localer, so the text comes from
        // the logon component's configuration rather than this component's.
        return getLocaler().getString(mLogonComponent.getField(SSO_LOGIN_INSTRUCTION));
    }

    public String getSSOButtonString() {
        return getLocaler().getString(mLogonComponent.getField(SSO_BUTTON_STRING_KEY));
    }

    public String getExternalLoginURL() {
        String availableURL = getQMQuickEvent().getRESTUrl();
        // The URL is built by plain concatenation, with no slash handling. For example, a REST URL
        // "R" and the key "sso" give "R/component/sso/saml/authenticate".
        String requestURL = availableURL + "/component/" + getKey() + "/saml/authenticate";
        return requestURL;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Each call returns a new helper bound to this component. The fragment attaches itself to
        // that helper afterwards, in its initData.
        return new SingleSignOnFragmentViewHelper(getQMQuickEvent(), this);
    }
}
