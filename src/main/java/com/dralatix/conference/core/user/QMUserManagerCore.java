/*
 * Implements QMUserManager on SharedPreferences. Each getter reads one prefixed key with a fixed
 * default: false, "" or -1 for last-seen. Each setter writes one key with apply, which updates
 * memory at once and saves to disk in the background. getUser and setUser copy the whole prefixed
 * key set out and back, and logOut removes that set and posts QMUserDidLogOutEvent. Component
 * lookups go through the injected QMMultiEventManager, so the log-on view and the idle period
 * follow the loaded event's configuration rather than the stored values.
 */
package com.dralatix.conference.core.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logoutmanagement.QMLogoutManagementComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Keeps one event's user in the app's default SharedPreferences, under keys prefixed with
 * "qmuser_" + app id + ".", so every event (and the container) has its own log-on state and an
 * upgrade that resets the default preferences (AppUpgrade) logs everyone out. Several managers for
 * the same event share the keys and so see the same values.
 */
public class QMUserManagerCore implements QMUserManager {

    /**
     * Every key is PREFS_PREFIX + app id + "." + name; for example, app id "42" and KEY_LOGGED_IN
     * give "qmuser_42.userLoggedIn".
     */
    private static final String PREFS_PREFIX = "qmuser_";

    /**
     * Suffixes of the stored keys; getUser returns them without the prefix, so a QMUser's map is
     * keyed by these names.
     */
    private static final String KEY_LOGGED_IN = "userLoggedIn";
    private static final String KEY_CONTAINER_LOGGED_IN = "userContainerLoggedIn";
    private static final String KEY_ATTENDEE_ID = "userAttendeeId";
    private static final String KEY_USERNAME = "userUsername";
    private static final String KEY_AUTH_TOKEN = "userAuthenticationToken";
    private static final String KEY_TEMP_TOKEN = "userAuthenticationTemporaryToken";
    private static final String KEY_SSO_TOKEN = "userAuthenticationSSOToken";
    private static final String KEY_NEED_CHANGE_PASSWORD = "needChangePassword";
    private static final String KEY_LAST_SEEN = "userLastSeenMillis";
    private static final String KEY_SUBMITTED_OPT_IN = "userHasSubmittedOptIn";
    private static final String KEY_SUBMITTED_PRIVACY = "userHasSubmittedPrivacySettings";

    /**
     * Field of the session-management component holding the idle period in seconds.
     */
    static final String FIELD_SESSION_IDLE_PERIOD = "idlePeriod";

    @Inject
    QMMultiEventManager mMultiEventManager;

    private final QMContext mQMContext;
    private final SharedPreferences mPreferences;
    private final String mKeyPrefix;

    public QMUserManagerCore(QMContext qmContext, Injector injector) {
        mQMContext = qmContext;
        // Injection must come before any use of mMultiEventManager. The preferences come from the
        // application context, not from qmContext.
        injector.inject(this);
        Context context = QMApplication.context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The trailing dot keeps one app id's prefix from matching another's: without it, app id
        // "4" would also claim the keys of app id "42". A null app id yields "qmuser_null.".
        mKeyPrefix = PREFS_PREFIX + qmContext.getAppId() + ".";
    }

    private String key(String name) {
        return mKeyPrefix + name;
    }

    /**
     * Removes this event's user keys, and only those.
     */
    private SharedPreferences.Editor clear(SharedPreferences.Editor editor) {
        // Removals are only recorded in the editor and take effect when the caller applies it, as
        // setUser and logOut do.
        for (String name : mPreferences.getAll().keySet()) {
            if (name.startsWith(mKeyPrefix)) {
                editor.remove(name);
            }
        }
        return editor;
    }

    /**
     * The event this user belongs to; null when it is not loaded.
     */
    private QMQuickEvent getQuickEvent() {
        String appId = mQMContext.getAppId();
        // The container's own manager carries the container app id, so its event comes from
        // getContainerQuickEvent, and any other app id is looked up as an ordinary event. A null
        // app id skips the container check.
        if (appId != null && appId.equals(mMultiEventManager.getContainerAppId())) {
            return mMultiEventManager.getContainerQuickEvent();
        }
        return mMultiEventManager.getQuickEvent(appId);
    }

    private QMComponent getComponent(String key) {
        QMQuickEvent quickEvent = getQuickEvent();
        // Null both when the event is not loaded and when it has no component under that key.
        return quickEvent == null ? null : quickEvent.getQMComponentsByKey().get(key);
    }

    @Override
    public boolean getUserLoggedIn() {
        return mPreferences.getBoolean(key(KEY_LOGGED_IN), false);
    }

    @Override
    public void setUserLoggedIn(boolean loggedIn) {
        mPreferences.edit().putBoolean(key(KEY_LOGGED_IN), loggedIn).apply();
    }

    @Override
    public boolean getUserContainerLoggedIn() {
        return mPreferences.getBoolean(key(KEY_CONTAINER_LOGGED_IN), false);
    }

    @Override
    public void setUserContainerLoggedIn(boolean loggedIn) {
        mPreferences.edit().putBoolean(key(KEY_CONTAINER_LOGGED_IN), loggedIn).apply();
    }

    @Override
    public Intent getLogOnView() {
        Context context = QMApplication.context;
        QMSingleSignOnComponent ssoComponent = getSSOComponent();
        // Single sign-on is chosen only when its component is present and configured; an
        // unconfigured one falls through to the plain log-on component.
        if (ssoComponent != null && ssoComponent.isConfigured()) {
            return ssoComponent.getMainViewIntent(context);
        }
        QMLogonComponent logonComponent = getLogOnComponent();
        if (logonComponent != null) {
            return logonComponent.getMainViewIntent(context);
        }
        // Logs a warning and returns null, so callers must check the result before starting it.
        QL.with(mQMContext, this).w("The event has no log-on component.");
        return null;
    }

    @Override
    public QMLogonComponent getLogOnComponent() {
        return (QMLogonComponent) getComponent(QMLogonComponent.getComponentKey());
    }

    @Override
    public QMSingleSignOnComponent getSSOComponent() {
        return (QMSingleSignOnComponent) getComponent(QMSingleSignOnComponent.getComponentKey());
    }

    @Override
    public QMMultiEventManager getMultiEventManager() {
        return mMultiEventManager;
    }

    @Override
    public QMUser getUser() {
        // Strips the prefix from each matching key, so setUser can write the snapshot back under
        // this or another manager's prefix.
        Map<String, Object> values = new HashMap<String, Object>();
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(mKeyPrefix)) {
                values.put(entry.getKey().substring(mKeyPrefix.length()), entry.getValue());
            }
        }
        return new QMUser(values);
    }

    @Override
    public void setUser(QMUser user) {
        // Clears all of this user's keys first, so setUser replaces the stored values instead of
        // merging them. A null user just empties the state, like logOut without the event.
        SharedPreferences.Editor editor = clear(mPreferences.edit());
        if (user != null) {
            for (Map.Entry<String, Object> entry : user.getValues().entrySet()) {
                Object value = entry.getValue();
                // Types are matched to the SharedPreferences put methods; any other type, such as
                // a Set, is stored as its toString() text, and null values are dropped.
                if (value instanceof Boolean) {
                    editor.putBoolean(key(entry.getKey()), (Boolean) value);
                } else if (value instanceof Long) {
                    editor.putLong(key(entry.getKey()), (Long) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key(entry.getKey()), (Integer) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key(entry.getKey()), (Float) value);
                } else if (value != null) {
                    editor.putString(key(entry.getKey()), value.toString());
                }
            }
        }
        // One editor carries both the removals and the new values, and a single apply saves them
        // together.
        editor.apply();
    }

    @Override
    public String getUserAttendeeId() {
        // Returns "" rather than null when nothing is stored, as the other string getters do.
        return mPreferences.getString(key(KEY_ATTENDEE_ID), "");
    }

    @Override
    public void setUserAttendeeId(String attendeeId) {
        mPreferences.edit().putString(key(KEY_ATTENDEE_ID), attendeeId).apply();
    }

    @Override
    public String getUserUsername() {
        return mPreferences.getString(key(KEY_USERNAME), "");
    }

    @Override
    public void setUserUsername(String username) {
        mPreferences.edit().putString(key(KEY_USERNAME), username).apply();
    }

    @Override
    public String getUserAuthenticationToken() {
        return mPreferences.getString(key(KEY_AUTH_TOKEN), "");
    }

    @Override
    public void setUserAuthenticationToken(String token) {
        mPreferences.edit().putString(key(KEY_AUTH_TOKEN), token).apply();
    }

    @Override
    public String getUserAuthenticationTemporaryToken() {
        return mPreferences.getString(key(KEY_TEMP_TOKEN), "");
    }

    @Override
    public void setUserAuthenticationTemporaryToken(String token) {
        mPreferences.edit().putString(key(KEY_TEMP_TOKEN), token).apply();
    }

    @Override
    public String getUserAuthenticationSSOToken() {
        return mPreferences.getString(key(KEY_SSO_TOKEN), "");
    }

    @Override
    public void setUserAuthenticationSSOToken(String token) {
        mPreferences.edit().putString(key(KEY_SSO_TOKEN), token).apply();
    }

    /**
     * The authentication token of a logged-on user, "" otherwise.
     */
    @Override
    public String getUserSessionToken() {
        // Gated on the logged-in flag: with the flag false and a stored token "abc", the result is
        // still "".
        return getUserLoggedIn() ? getUserAuthenticationToken() : "";
    }

    @Override
    public boolean getNeedChangePassword() {
        return mPreferences.getBoolean(key(KEY_NEED_CHANGE_PASSWORD), false);
    }

    @Override
    public void setNeedChangePassword(boolean needChangePassword) {
        mPreferences.edit().putBoolean(key(KEY_NEED_CHANGE_PASSWORD), needChangePassword).apply();
    }

    @Override
    public long getUserLastSeenMillis() {
        return mPreferences.getLong(key(KEY_LAST_SEEN), -1L);
    }

    @Override
    public void setUserLastSeenMillis(long millis) {
        mPreferences.edit().putLong(key(KEY_LAST_SEEN), millis).apply();
    }

    /**
     * From the field "idlePeriod" (seconds) of the event's session-management component; -1 when
     * the component or the field is missing or not a number.
     */
    @Override
    public long getQPSessionIdlePeriod() {
        // Read from the logout-management component's configuration, so it is -1 whenever the
        // event is not loaded.
        QMComponent component = getComponent(QMLogoutManagementComponent.getComponentKey());
        if (component == null) {
            return -1L;
        }
        String value = component.getField(FIELD_SESSION_IDLE_PERIOD);
        if (TextUtils.isEmpty(value)) {
            return -1L;
        }
        try {
            // The value is trimmed, so " 900 " gives 900, while "15m" or "9.5" fails to parse, is
            // logged and yields -1. Negative numbers pass through unchanged.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            QL.with(mQMContext, this).w("Invalid idle period: " + value);
            return -1L;
        }
    }

    @Override
    public void logInUser(QMAttendee attendee) {
        // Only the attendee id is stored here; the logged-in flag and the tokens are set through
        // their own setters.
        setUserAttendeeId(attendee.getAttendeeId());
    }

    /**
     * Forgets everything stored for this event's user and announces the log-out.
     */
    @Override
    public void logOut() {
        // The keys are cleared before the event is posted, and apply updates memory at once, so
        // listeners already read the empty values.
        clear(mPreferences.edit()).apply();
        QMEventBus.getInstance().post(new QMUserDidLogOutEvent());
    }

    /**
     * Log-out of the container account: the same as logOut on the container's user manager.
     */
    @Override
    public void containerLogout() {
        // Only keys under this manager's prefix are removed, so other events' users stay logged
        // on.
        logOut();
    }

    @Override
    public boolean getUserHasSubmittedOptIn() {
        return mPreferences.getBoolean(key(KEY_SUBMITTED_OPT_IN), false);
    }

    @Override
    public void setUserHasSubmittedOptIn(boolean submitted) {
        mPreferences.edit().putBoolean(key(KEY_SUBMITTED_OPT_IN), submitted).apply();
    }

    @Override
    public boolean getUserHasSubmittedPrivacySettings() {
        return mPreferences.getBoolean(key(KEY_SUBMITTED_PRIVACY), false);
    }

    @Override
    public void setUserHasSubmittedPrivacySettings(boolean submitted) {
        mPreferences.edit().putBoolean(key(KEY_SUBMITTED_PRIVACY), submitted).apply();
    }
}
