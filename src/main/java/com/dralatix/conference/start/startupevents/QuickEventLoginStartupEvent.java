package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Startup step that asks for the event log-on when the event requires it (global or container
 * log-on) and the user is not logged in. For an event that uses the container account the log-on screen logs on silently with
 * it. Success moves on; a cancelled log-on goes back to the container step.
 * The name is the one QMLogonComponent.getIntentAfterLogout restarts the flow at.
 */
public class QuickEventLoginStartupEvent extends QMStartupEventBase {

    public final static String STARTUP_NAME = "showQuickEventLogin";
    static final String TAG = QuickEventLoginStartupEvent.class.getName();

    public QuickEventLoginStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
        super(context, multiEventManager, runner);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return true;
    }

    @Override
    public boolean shouldStart() {
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        if (quickEvent == null || !(quickEvent.isGlobalLogin() || quickEvent.isContainerLogin())) {
            return false;
        }
        QMUserManager userManager = quickEvent.getQMUserManager();
        QMLogonComponent logonComponent = userManager.getLogOnComponent();
        return logonComponent != null && logonComponent.isConfigured() && !userManager.getUserLoggedIn();
    }

    @Override
    public boolean start() {
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        Intent intent = quickEvent.getQMUserManager().getLogOnView();
        if (intent == null) {
            return false;
        }
        Bundle metaData = new Bundle();
        metaData.putString("snapEventAppId", quickEvent.getAppId());
        if (quickEvent.isContainerLogin()) {
            metaData.putBoolean(QMBundleKeys.SILENT_EVENT_LOGON, true);
        }
        intent.putExtras(metaData);
        getStartupRunner().startStartupActivityForResult(intent, getId());
        return true;
    }

    @Override
    public StartupEventCompletionCallback getWaitForResultCallback() {
        return new StartupEventCompletionCallback() {
            @Override
            public void onComplete(boolean success, Bundle data) {
                if (success) {
                    getStartupRunner().goToNextStep();
                    return;
                }
                int containerIndex = getStartupRunner().getStartupEventPositionByName(AppContainerStartupEvent.STARTUP_NAME);
                try {
                    getStartupRunner().backtrackStartupEventToPosition(containerIndex);
                } catch (Exception e) {
                    Log.w(TAG, "Could not go back to the container step.", e);
                }
            }
        };
    }
}
