/*
 * Enforces an idle timeout on the logged-in session. After setup registers it on the event bus,
 * each activity resume or pause outside splash and container classes refreshes the user's
 * last-seen time while the session is still valid. A resume after the idle period has passed posts
 * IdleActivityEvent. This component also receives that event and turns it into a server log-out
 * and a restart at the post-logout screen. Between tearDown and setup no events arrive. The view
 * and intent getters return null because the component has no screens of its own.
 */
package com.dralatix.conference.logoutmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityPausedEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityResumedEvent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class QMLogoutManagementComponent extends QMComponentBase {
    private static final String COMPONENT_KEY = "session-management";
    private static final String COMPONENT_NAME = "Logout Management";
    private QMUserManager mUserManager;

    public QMLogoutManagementComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
        this.mUserManager = qmQuickEvent.getQMUserManager();
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public void setup(Context context) {
        QMEventBus.getInstance().register(this);
    }

    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * The logon component is declared as a dependency because onIdleActivity logs out through it.
     */
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet();
        dependentComponents.add(QMLogonComponent.getComponentKey());

        return dependentComponents;
    }

    public void refresh() {
    }

    public void refresh(QMCallback callback) {
    }

    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    public Intent getMainViewIntent(Context context) {
        return null;
    }

    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Subscribe
    public void onActivityResume(OnActivityResumedEvent dataEvent) {
        // Lowercasing lets shouldIgnoreClass match class names regardless of case.
        String className = dataEvent.getClassName().toLowerCase();
        if(!shouldIgnoreClass(className)) {
            if (this.mUserManager != null) {
                if (this.mUserManager.getUserLoggedIn()) {
                    long currentTime = System.currentTimeMillis();
                    // Only a valid session gets a new timestamp. An expired one keeps its old
                    // last-seen time, so the hasSessionExpired check inside onIdleActivity still
                    // sees it as expired.
                    if (!this.hasSessionExpired(this.mUserManager)) {
                        this.mUserManager.setUserLastSeenMillis(currentTime);
                    } else {
                        QMEventBus.getInstance().post(new IdleActivityEvent());
                    }
                }
            }
        }
    }

    @Subscribe
    public void onActivityPause(OnActivityPausedEvent dataEvent) {
        String className = dataEvent.getClassName().toLowerCase();
        if(!shouldIgnoreClass(className)) {
            if (this.mUserManager != null) {
                if (this.mUserManager.getUserLoggedIn()) {
                    // Pausing never posts the idle event; an expiry is acted on only at the next
                    // resume.
                    if (!this.hasSessionExpired(this.mUserManager)) {
                        long currentTime = System.currentTimeMillis();
                        this.mUserManager.setUserLastSeenMillis(currentTime);
                    }
                }
            }
        }
    }

    /**
     * An idle session ends as a log-out does: the server is told, the user's data is cleared and the
     * startup flow restarts at the event's log-on.
     */
    @Subscribe
    public void onIdleActivity(IdleActivityEvent event) {
        // Every loaded event's component hears the event; only the one whose session expired acts.
        final QMLogonComponent logonComponent = this.mUserManager.getLogOnComponent();
        if (logonComponent == null || !this.hasSessionExpired(this.mUserManager)) {
            return;
        }
        logonComponent.logOutRPC(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean loggedOut, Exception e) {
                Context context = QMApplication.context;
                Intent intent = logonComponent.getIntentAfterLogout(context);
                // The activity is started from the application context, not an activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static boolean shouldIgnoreClass(String className){
        // This is a substring match. For example, "com.x.splashactivity" is ignored, and so is any
        // class whose name contains "container".
        return (className.contains("splash") || className.contains("container"));
    }

    private boolean hasSessionExpired(QMUserManager userManager) {
        boolean hasExpired = false;
        long qpSessionIdleTime = userManager.getQPSessionIdlePeriod();
        long userLastSeenTime = userManager.getUserLastSeenMillis();
        // A value of -1 for the idle period or the last-seen time means the check is skipped and
        // the result is false, as it is for a logged-out user.
        if (userManager.getUserLoggedIn() && (qpSessionIdleTime != -1L) && (userLastSeenTime != -1L)) {
            long currentTime = System.currentTimeMillis();
            // idle period is in seconds
            userLastSeenTime += qpSessionIdleTime * 1000;
            if (currentTime > userLastSeenTime) {
                hasExpired = true;
            }
        }

        return hasExpired;
    }
}
