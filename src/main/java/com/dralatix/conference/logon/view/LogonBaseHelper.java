/*
 * Drives everything around a form or single-sign-on logon for a logon fragment. It checks the
 * entered credentials, starts the logon, and on the result either leads the user through several
 * steps or shows a failure dialog. On success the steps run as showFingerprintOptIn, then
 * showPrivacySettings, then showOptInPage, and the opt-in service callback finally opens the
 * opt-in detail screen or returns the fragment to its previous state. On failure a silent
 * container logon gets a blocking dialog that restarts the startup flow, SAML gets a
 * connection-error dialog, and other types get a login-failed dialog followed by a version status
 * check. Dialog work is posted through the inherited fragment's runOnUiThread, and several paths
 * cast that fragment to LogonBaseFragment.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.app.AlertDialog;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;
import com.dralatix.core.conference.update.QMVersionStatusChecker;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogonBaseHelper extends QMDetailViewFragmentHelper{

    protected QMQuickEvent qmQuickEvent;
    /**
     * Taken from the event once, at construction, rather than looked up on each use.
     */
    protected Localer qmLocaler;
    protected QMLogonComponent qmLogonComponent;

    /**
     * quickEvent must be non-null because its localer is read straight away.
     */
    public LogonBaseHelper(QMQuickEvent quickEvent, QMLogonComponent logonComponent) {
        qmQuickEvent = quickEvent;
        qmLogonComponent = logonComponent;
        qmLocaler = qmQuickEvent.getLocaler();
    }

    /**
     * Wraps logonFinished so the logon component can report the outcome; the network type is
     * captured here because both the fingerprint offer and the failure dialogs depend on it.
     */
    public QMCallback<Boolean> updateUICallback(final Context context, final LogonNetworkHelper.TYPE logonNetworkType) {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean success, Exception e) {
                logonFinished(context, success, logonNetworkType, e);            
            }

        };

    }

    protected void logonFinished(final Context context,
                                 boolean success,
                                 final LogonNetworkHelper.TYPE logonNetworkType,
                                 Exception exception) {
        // Starts true and is cleared when the fragment has no arguments or its SILENT_EVENT_LOGON
        // flag is absent or false, so it stays true only for a fragment launched as a silent event
        // logon.
        boolean isQuickEventSilentLogin = true;
        if (success) {
            // The first-logon flag and the last-seen time are recorded before any follow-up screen
            // is shown; the component is read from the user manager here, not from the
            // qmLogonComponent field.
            QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
            logONComp.setHasLoggedInOnce(true);
            qmQuickEvent.getQMUserManager().setUserLastSeenMillis(System.currentTimeMillis());
            
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFingerprintOptIn(context, logonNetworkType);
                }
            });
        } else {
            // Reported once for every failure, before the failure type is chosen.
            mFragment.reportAnalytics("failure:primary");
            if (mFragment.getArguments() == null || !mFragment.getArguments().getBoolean(QMBundleKeys.SILENT_EVENT_LOGON, false)) {
            	isQuickEventSilentLogin = false;
            } 
            // The restart page needs both conditions; for example, a container login whose
            // fragment lacks the silent flag falls through to the ordinary dialogs below.
            if(qmQuickEvent.isContainerLogin() && isQuickEventSilentLogin) {
                showSilentLoginFailurePage(context);
            } else {
                // SAML failures get a connection-error message instead of the wrong-credentials
                // message.
                if(logonNetworkType == LogonNetworkHelper.TYPE.SAML){
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                            ((LogonBaseFragment)mFragment).showOkDialog(
                                    qmLocaler.getString(L.ALERT_CONNECTION_ERROR_TITLE),
                                    qmLocaler.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));                            
                        }
                    });                                        
                } else {                    
                    // Read before posting, so the runnable uses the value from the moment of
                    // failure; it is handed to the version check so an archived result can name
                    // the app.
                    final String containerAppId = ((LogonBaseFragment)mFragment).getContainerAppId();                  
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                            ((LogonBaseFragment)mFragment).showOkDialog(
                                    qmLocaler.getString(L.ALERT_LOGIN_FAILED_TITLE),
                                    qmLocaler.getString(L.ALERT_LOGIN_INCORRECT_MESSAGE));                   
                            // Runs after the failure dialog is shown; only an archived status
                            // leads to any action (see getStatusCheckCallback).
                            new QMVersionStatusChecker(qmQuickEvent,
                                    qmQuickEvent,getStatusCheckCallback(context,containerAppId)).execute();
                        }
                    });
                }
            }
        }
    }


    /**
     * The fingerprint offer needs a QP logon outside a container login, device support, and a user
     * who has neither seen the offer nor already opted in; otherwise the steps go straight on to
     * privacy settings. The seen flag is set before the screen opens, not when it returns.
     */
    protected void showFingerprintOptIn(final Context context, LogonNetworkHelper.TYPE logonNetworkType){
        if (!qmQuickEvent.isContainerLogin()
                && qmLogonComponent.isFingerprintAuthAvailable(context)
                && !qmLogonComponent.hasSeenFingerprintOptin()
                && !qmLogonComponent.isFingerprintOptin()
                && logonNetworkType == LogonNetworkHelper.TYPE.QP) {
            qmLogonComponent.setHasSeenFingerprintOptin();
            Intent intent = qmLogonComponent.getFingerprintDetailIntent(context);
            // The fingerprint screen reports back through this ResultReceiver; it is built with a
            // null Handler, so no particular thread is requested for onReceiveResult.
            intent.putExtra("activityIsCalledForReturn", new ResultReceiver(
                    null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // Any result other than RESULT_OK, including a cancel, records an opt-out;
                    // either way the steps continue to privacy settings.
                    if (resultCode == Activity.RESULT_OK) {
                        qmQuickEvent.getQMUserManager().getLogOnComponent()
                                .setFingerprintOptin(true);
                    } else {
                        qmQuickEvent.getQMUserManager().getLogOnComponent()
                                .setFingerprintOptin(false);
                    }
                    showPrivacySettings(context);
                }
            });
            context.startActivity(intent);
        } else {
            showPrivacySettings(context);
        }
    }

    /**
     * Last step after a successful logon. Without a configured opt-in component it leaves at once:
     * a LogonBaseFragment returns to its previous state, and any other fragment finishes its
     * activity.
     */
    protected void showOptInPage(Context context){
        QMOptInComponent optInComponent = (QMOptInComponent) qmQuickEvent.getQMComponentsByKey().get(QMOptInComponent.getComponentKey());
        if(optInComponent != null && optInComponent.isConfigured()){
            optInComponent.showOptInDetailsAfterLogin(shouldShowOptInCallback(context));
        } else {
            if(mFragment instanceof  LogonBaseFragment) {
                ((LogonBaseFragment) mFragment).returnToPreviousState();
            }else{
                mFragment.getActivity().finish();
            }
        }
    }

    /**
     * A false return from the attendees component is treated as nothing shown, so the opt-in page
     * follows immediately; otherwise showPrivateSettingsCallback reaches the opt-in page once the
     * component reports done.
     */
    protected void showPrivacySettings(Context context){

        QMAttendeesComponent component = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        if(component != null && component.isConfigured()){
            if(!component.showPrivacySettings(context, showPrivateSettingsCallback(context))){
                showOptInPage(context);
            }
        }else{
            showOptInPage(context);
        }
    }

    /**
     * Returns an empty string when the response cannot be parsed as a JSON object with a string
     * "title" value, since the JSONException is caught.
     */
    private String getOptInTitleFromResponse(String response) {
        String optInTitle = "";
        try {
            optInTitle = new JSONObject(response).getString("title");
        } catch (JSONException e) {
        }
        return optInTitle;
    }

    /**
     * Handles the opt-in service response. The detail screen opens only for a global login with a
     * configured opt-in component, when neither the local user record nor the service response
     * says the opt-in was submitted; in every other case the fragment returns to its previous
     * state.
     */
    public QMCallback<QPRESTResponseWrapper> shouldShowOptInCallback(final Context context) {
        return new QMCallback<QPRESTResponseWrapper>() {

            @Override
            public void done(QPRESTResponseWrapper qprestResponseWrapper,Exception networkManagerException) {
                // Dismissed first, on every path, since this callback ends the progress shown
                // during logon.
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                QMOptInComponent component = (QMOptInComponent) qmQuickEvent
                        .getQMComponentsByKey().get(
                                QMOptInComponent.getComponentKey());
                if (component != null
                        && qmQuickEvent.isGlobalLogin() &&
                        component.isConfigured()
                        && !qmQuickEvent.getQMUserManager()
                        .getUserHasSubmittedOptIn()
                        && !qprestResponseWrapper.getHasSubmitted()) {
                    Intent intent = component.getDetailIntent(context, null);
                    String optInTitle = getOptInTitleFromResponse(qprestResponseWrapper.getResultString());
                    intent.putExtra("activity_title", optInTitle);
                    Bundle b = new Bundle();
                    // Service data comes first: with no error and valid data, the screen loads
                    // from the response string passed in the intent.
                    if (networkManagerException == null
                            && qprestResponseWrapper.hasValidData()) {
                        mFragment.reportAnalyticsWithName(QMOptInComponent.getComponentName(),"OptInDetailsView",qmQuickEvent.getQMUserManager().getUserAttendeeId());
                        b.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE, true);
                        intent.putExtra(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT, qprestResponseWrapper.getResultString());
                        b.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD, true);
                        b.putString("loginComponentIdToLoginFor", component.getComponentId());
                        intent.putExtras(b);
                        // Started for result on the fragment, so the outcome comes back there
                        // under OPTIN_FIRST_TIME_LOAD_REQUEST_CODE.
                        mFragment.startActivityForResult(intent, QMLogonComponent.OPTIN_FIRST_TIME_LOAD_REQUEST_CODE);
                    } else if(qprestResponseWrapper.hasBadRequest()) {
                        ((LogonBaseFragment) mFragment).returnToPreviousState();
                    } else if (component.getOptInStatementDAO().hasOptInStatement()) {
                        // Reached only when the service gave neither valid data nor a bad request;
                        // a stored opt-in statement then feeds the screen from the database, while
                        // a bad request leaves without showing anything.
                        mFragment.reportAnalyticsWithName(QMOptInComponent.getComponentName(),"OptInDetailsView",qmQuickEvent.getQMUserManager().getUserAttendeeId());
                        b.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_DATABASE,true);
                        b.putBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD,true);
                        b.putString("loginComponentIdToLoginFor", component.getComponentId());
                        intent.putExtras(b);
                        mFragment.startActivityForResult(intent, QMLogonComponent.OPTIN_FIRST_TIME_LOAD_REQUEST_CODE);
                    }else{
                        ((LogonBaseFragment)mFragment).returnToPreviousState();
                    }

                } else {
                    ((LogonBaseFragment) mFragment).returnToPreviousState();
                }
            }

        };

    }

    /**
     * Ignores both the result and the error: whatever the privacy screen reports, the steps move
     * on to the opt-in page.
     */
    private QMCallback<Boolean> showPrivateSettingsCallback(final Context context) {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean aBoolean, Exception e) {
                showOptInPage(context);
            }

        };

    }

    /**
     * Only an archived status acts; every other status is ignored, leaving the login-failed dialog
     * as the only feedback.
     */
    private QMVersionStatusChecker.SimpleStatusCheckCallback getStatusCheckCallback(final Context context, final String containerAppId){
        return new QMVersionStatusChecker.SimpleStatusCheckCallback() {
            @Override
            public void AppStatusResponse(DataUpdateCheckVersionStatusType data) {
                if(data == DataUpdateCheckVersionStatusType.archived){
                    Intent archivedScreenIntent = new Intent(context, MandatoryUpdateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("snapEventAppId", containerAppId);
                    archivedScreenIntent.putExtras(bundle);
                    // CLEAR_TOP removes activities above an existing MandatoryUpdateActivity in
                    // the task instead of stacking a second one.
                    archivedScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mFragment.startActivity(archivedScreenIntent);
                    // The logon screen is asked to go back only after the update screen has been
                    // started.
                    mFragment.requestReturnToPreviousState();
                }
            }
        };
    }

    /**
     * An empty username or password shows a missing-fields dialog and sends nothing; when
     * isOnlineForAction returns false, neither the progress dialog nor the logon starts.
     */
    public void submitLogonInfo(final Context context,final String username,final String password){
        if ((TextUtility.isEmpty(username)) || (TextUtility.isEmpty(password))) {
            showDialog(context, qmLocaler.getString(L.ALERT_FIELD_MISSING_TITLE),
                    qmLocaler.getString(L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE));
        } else {
            if (ActivityUtility.isOnlineForAction(context)) {
                ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(),qmLocaler.getString(L.ALERT_LOGGING_IN_MESSAGE));
                QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
                // Always reports as a QP logon, so a successful form logon can reach the
                // fingerprint offer; the progress dialog shown above is dismissed by
                // logonFinished's failure branches or by shouldShowOptInCallback.
                logONComp.logOn(context, updateUICallback(context, LogonNetworkHelper.TYPE.QP), username, password, true, null);
            }
        }
    }

    /**
     * Posted to the UI thread; the OK button has no listener, so pressing it only closes the
     * dialog.
     */
    public void showDialog(final Context context, final String title,final String message) {
        mFragment.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(qmLocaler.getString(L.BUTTON_OK),
                                null).show();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out; it resets the current event and
     * restarts the startup flow.
     */
    private void showSilentLoginFailurePage(final Context context) {
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder
                        .setTitle(null)
                        .setMessage(qmLocaler.getString(L.ALERT_SSO_LOGON_FAILED))
                        .setPositiveButton(qmLocaler.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Reset the current event and restart the startup flow
                                qmQuickEvent.getQMUserManager().getMultiEventManager().resetCurrentSnapEvent();
                                Intent intent = new Intent(context, AppStartupFlowActivity.class);
                                // An empty bundle, so the startup flow receives no logon flags.
                                intent.putExtras(new Bundle());
                                context.startActivity(intent);
                            }
                        });
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
            }
        });
    }
}
