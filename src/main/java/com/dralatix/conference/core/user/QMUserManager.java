package com.dralatix.conference.core.user;

import android.content.Intent;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

/**
 * The user of one event (or of the container): log-on state, tokens and per-user flags.
 */
public interface QMUserManager {

    boolean getUserLoggedIn();

    void setUserLoggedIn(boolean loggedIn);

    boolean getUserContainerLoggedIn();

    void setUserContainerLoggedIn(boolean loggedIn);

    /**
     * The log-on screen of the event: single sign-on when it is configured, otherwise the log-on
     * component's screen; null when the event has neither.
     */
    Intent getLogOnView();

    QMLogonComponent getLogOnComponent();

    QMSingleSignOnComponent getSSOComponent();

    QMMultiEventManager getMultiEventManager();

    QMUser getUser();

    void setUser(QMUser user);

    String getUserAttendeeId();

    void setUserAttendeeId(String attendeeId);

    String getUserUsername();

    void setUserUsername(String username);

    String getUserAuthenticationToken();

    void setUserAuthenticationToken(String token);

    String getUserAuthenticationTemporaryToken();

    void setUserAuthenticationTemporaryToken(String token);

    String getUserAuthenticationSSOToken();

    void setUserAuthenticationSSOToken(String token);

    /**
     * The token sent with requests as the session.
     */
    String getUserSessionToken();

    boolean getNeedChangePassword();

    void setNeedChangePassword(boolean needChangePassword);

    /**
     * -1 when never set.
     */
    long getUserLastSeenMillis();

    void setUserLastSeenMillis(long millis);

    /**
     * Seconds a logged-on session may stay idle, -1 for no limit.
     */
    long getQPSessionIdlePeriod();

    void logInUser(QMAttendee attendee);

    void logOut();

    void containerLogout();

    boolean getUserHasSubmittedOptIn();

    void setUserHasSubmittedOptIn(boolean submitted);

    boolean getUserHasSubmittedPrivacySettings();

    void setUserHasSubmittedPrivacySettings(boolean submitted);
}
