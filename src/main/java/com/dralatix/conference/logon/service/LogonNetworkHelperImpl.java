/*
 * Sends the login and logout JSON-RPC calls for an event and turns their replies into user-session
 * state. logOn and logOut each build a completion callback, resolve the RPC URL and assemble a
 * request body. They pass all of this to the injected network manager. When a login reply arrives,
 * the callback picks either the container parser or the per-event parser. Those parsers store the
 * token, attendee id, password-change flag and last logon time on a user manager. The callback
 * then reports the outcome to the caller's QMCallback. networkManager is only set once the
 * Injector call in the constructor has run.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class LogonNetworkHelperImpl extends BaseNetworkHelper implements LogonNetworkHelper {

    private static final String LOGIN_RPC_METHOD_NAME = "login";
    private static final String LOGOUT_RPC_METHOD_NAME = "logout";

    /**
     * Taken from the quick event at construction. It is used here as the logging context and when
     * building the unknown-column event.
     */
    QMContext mQMContext;
    /**
     * The event whose RPC URLs, app id, container mode, user managers and analytics helper the
     * requests and parsers read. setQMQuickEvent can replace it.
     */
    private QMQuickEvent mQuickEvent;

    @Inject
    NetworkManagerInterface networkManager;

    public LogonNetworkHelperImpl(QMQuickEvent quickEvent, Context context,
            Injector injector) {
        super(quickEvent);
        // networkManager stays null until this call, so no request may be sent before the
        // constructor has finished.
        injector.inject(this);
        mQMContext = quickEvent.getQMContext();
        mQuickEvent = quickEvent;
    }

    @Override
    public void logOn(QMCallback<Boolean> cb, String userName, String password, Boolean getUserInfo,
            TYPE logOnType, QMCallback<Integer> retryCallback) {
        NetworkCompletionCallback callback = getLogOnCallback(cb, logOnType);
        String url = mQuickEvent.getRPCUrl(LOGIN_RPC_METHOD_NAME);
        Map<String, String> headers = getBaseQPHeaders();
        // The session header from the base headers is dropped, so the login request carries no
        // earlier session.
        headers.remove("X-QM-Session");
        QPJsonRequestBody.Builder rpcRequest = new QPJsonRequestBody.Builder(LOGIN_RPC_METHOD_NAME);
        // The positional params are the user name, the password, the getUserInfo flag and the name
        // of logOnType. redact() is chained directly after the password.
        QPJsonRequestBody jsonRequestBody = rpcRequest.add(userName)
                .add(password).redact().add(getUserInfo).add(logOnType.toString()).build();

        networkManager.callRPCMethodName(url, getCurrentContext(), jsonRequestBody, headers,
                callback);
    }

    @Override
    public void logOut(QMCallback<Boolean> cb) {
        NetworkCompletionCallback callback = getLogOutCallback(cb);
        String url = mQuickEvent.getRPCUrl(LOGOUT_RPC_METHOD_NAME);
        QPJsonRequestBody jsonRequestBody = null;
        // A container login signs out with the SSO token held by the container user manager. Any
        // other login uses the authentication token from mUserManager.
        if (mQuickEvent.isContainerLogin()) {
            jsonRequestBody = new QPJsonRequestBody.Builder(LOGOUT_RPC_METHOD_NAME).add(
                    mQuickEvent.getQMContainerUserManager().getUserAuthenticationSSOToken()).redact()
                    .build();
        } else {
            jsonRequestBody = new QPJsonRequestBody.Builder(LOGOUT_RPC_METHOD_NAME).add(
                    mUserManager.getUserAuthenticationToken()).redact().build();
        }
        NetworkContext currentContext = getCurrentContext();
        networkManager.callRPCMethodName(url, currentContext, jsonRequestBody, getBaseQPHeaders(),
                callback);
    }

    public NetworkCompletionCallback getLogOnCallback(final QMCallback<Boolean> callback,
            final TYPE logOnType) {
        // The caller hears about each reply once: false with the error on a network failure,
        // otherwise the parsed login outcome.
        return new LogonNetworkCompletionCallback(mUserManager, logOnType) {
            @Override
            public boolean done(HashMap<String, String> headers, String result,
                    NetworkManagerException networkManagerException) {
                if (networkManagerException != null) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else {
                    // didLogIn stays true when the reply has no attendee key, so such a reply is
                    // reported as a successful login.
                    Boolean didLogIn = true;
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        if (resultObject.has("attendee")) { // then success
                            // parse it
                            if (mQuickEvent.isContainerLogin()
                                    && !mQuickEvent.getQMContainerUserManager().getUserContainerLoggedIn()) {
                                didLogIn = parseContainerLogOnSuccessResponses(resultObject);
                            } else {
                                didLogIn = parseLogOnSuccessResponses(resultObject, getType());
                            }
                        }
                        // The base callback runs after parsing and inside the try, so an exception
                        // it throws also turns didLogIn false.
                        super.done(headers, result, networkManagerException);
                    } catch (Exception ex) {
                        QL.with(mQMContext, this).e("Error parsing success response for log on ", ex);
                        didLogIn = false;
                    }
                    if (callback != null) {
                        callback.done(didLogIn, null);
                        // The parsed result is returned only when a caller callback was given.
                        // Without one, the code falls through and returns false.
                        return didLogIn;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Logout success is judged only by the absence of a network error. The reply body is not read,
     * the base done is not called, and the return value is always true.
     */
    public NetworkCompletionCallback getLogOutCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result,
                    NetworkManagerException networkManagerException) {

                if (callback != null) {
                    if (networkManagerException != null) {
                        callback.done(false, networkManagerException);

                    } else {
                        callback.done(true, null);
                    }
                }
                return true;
            }
        };
    }

    /**
     * Builds a new context for each request, holding this event's app id, an empty callback key
     * and cacheRequired set to false.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
        return currentContext;
    }

    /**
     * Walks the reply keys in the order the JSON object yields them. The SSO token and the
     * password-change flag are stored on the container user manager as they appear. The attendee
     * id and token are applied only after the loop, and only when an attendee key was seen.
     * Returns whether that key was present.
     */
    private boolean parseContainerLogOnSuccessResponses(JSONObject response) throws JSONException {
        boolean hasAttendee = false;
        Iterator<?> keys = response.keys();
        String attendeeId = null;
        String token = "";
        String ssoToken = null;
        QMUserManager userManager = mQuickEvent.getQMContainerUserManager();
        // The flag is reset first, so a reply without needChangePassword means no change is
        // needed, whatever an earlier login left behind.
        userManager.setNeedChangePassword(false);

        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (key.equals("attendee")) {
                attendeeId = response.getJSONObject(key).getString("attendeeId");
                hasAttendee = true;
                continue;
            }

            if ("token".equals(key)) {
                Object object = response.get(key);
                token = object.toString();
                continue;
            }
            if ("needChangePassword".equals(key)) {
                Object object = response.get(key);
                // Only the string form "1", compared ignoring case, sets the flag. The values 1
                // and "1" give true, while true, 0 or "yes" give false.
                boolean needChangePassword = object.toString().equalsIgnoreCase("1");
                userManager.setNeedChangePassword(needChangePassword);
                continue;
            }

            if ("ssoToken".equals(key)) {
                Object object = response.get(key);
                ssoToken = object.toString();
                userManager.setUserAuthenticationSSOToken(ssoToken);
                continue;
            }

        }
        if (hasAttendee) {
            mQuickEvent.setLastLogonTime(System.currentTimeMillis(), attendeeId);
            userManager.setUserContainerLoggedIn(true);
            userManager.setUserAttendeeId(attendeeId);
            // When a password change is pending, the user is marked container-logged-in but not
            // logged in. The token is kept as the temporary token, which the updatePassword call
            // later sends.
            if (!userManager.getNeedChangePassword()) {
                userManager.setUserLoggedIn(true);
                userManager.setUserLastSeenMillis(System.currentTimeMillis());
                // The token goes to mUserManager, not to the container user manager that holds the
                // rest of this state.
                mUserManager.setUserAuthenticationToken(token);
            } else {
                mUserManager.setUserAuthenticationTemporaryToken(token);
            }
        }

        return hasAttendee;
    }

    /**
     * Parses a per-event login reply. It builds an attendee from the attendee JSON through the
     * DAO, reads the token and needChangePassword, then stores the token and logon time, and for a
     * parsed attendee it also saves the attendee, starts analytics and logs the user in. Returns
     * true on a clean parse, and also when a password change is pending.
     */
    protected boolean parseLogOnSuccessResponses(JSONObject response, TYPE logOnType)
            throws JSONException {
        // Looks up the attendees component by its key to get the DAO that turns the attendee JSON
        // into a QMAttendee.
        QMAttendeesComponent attendeeComponent = (QMAttendeesComponent) mQuickEvent
            .getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        AttendeeDAO attendeeDao = attendeeComponent.getQPAttendeeDAO();
        boolean result = true;
        Iterator<?> keys = response.keys();
        QMAttendee attendee = null;
        String token = "";
        mUserManager.setNeedChangePassword(false);

        while (keys.hasNext()) {
            String key = (String) keys.next();
            if ("attendee".equals(key)) {
                JSONObject attendeeObject = response.getJSONObject(key);
                try {
                    attendee = attendeeDao.init(attendeeObject);
                } catch (UnknownTableColumnException ex) {
                    // An unknown column leaves attendee null and result false. The error is posted
                    // on the event bus rather than thrown, and the loop goes on with the remaining
                    // keys.
                    result = false;
                    QMInvalidStateEvent unknownTableColumnEvent = new UnknownTableColumnEvent(
                            mQMContext, ex.getMessage());
                    QMEventBus.getInstance().post(unknownTableColumnEvent);
                }
                continue;
            }

            if ("token".equals(key)) {
                Object object = response.get(key);
                token = object.toString();
                continue;
            }
            // SAML logins skip needChangePassword, so the flag stays false from the reset above.
            if ("needChangePassword".equals(key)
                    && (logOnType != TYPE.SAML)) {
                Object object = response.get(key);
                boolean needChangePassword = object.toString().equalsIgnoreCase("1");
                mUserManager.setNeedChangePassword(needChangePassword);
                continue;
            }

        }

        // The token and logon time are stored only when nothing failed; a pending change stores
        // the token as temporary. If the reply had no attendee key, the logon time is recorded
        // with a null id.
        if (result) {
            if (mUserManager.getNeedChangePassword()) {
                mUserManager.setUserAuthenticationTemporaryToken(token);
            } else {
                mUserManager.setUserAuthenticationToken(token);
            }
            mQuickEvent.setLastLogonTime(System.currentTimeMillis(),
                    (attendee == null) ? null : attendee.getAttendeeId());
        }

        // Saving, analytics and logInUser run only for a parsed attendee. A failed save is only
        // logged and does not stop the login.
        if (attendee != null) {
            try {
                attendee.save();
            } catch (Exception ex) {
                QL.with(mQMContext, this).w("Could not save the logged in Attendee");
            }

            // TODO WHY IS THIS IN LOGON?!
            String attendeeId = attendee.getAttendeeId();
            if (!TextUtils.isEmpty(attendeeId)) {
                QMAnalyticsHelper qpAnalyticsHelper = mQuickEvent.getQMAnalyticsHelper();
                // The analytics session is sent before a new one is started for this attendee id.
                qpAnalyticsHelper.sendAnalyticsSession();
                qpAnalyticsHelper
                        .startSession(false, attendeeId, true);
            }

            mUserManager.logInUser(attendee);
            if (!mUserManager.getNeedChangePassword()) {
                // result is always true here, because attendee is non-null only when init did not
                // throw.
                mUserManager.setUserLoggedIn(result);
                mUserManager.setUserLastSeenMillis(System.currentTimeMillis());
            }
        }

        // Example: init throws and a non-SAML reply has needChangePassword 1. result is false, so
        // no token is stored, yet the method still returns true.
        return result || mUserManager.getNeedChangePassword();
    }

    /**
     * Replaces the event that the requests and parsers read.
     */
    protected void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
        this.mQuickEvent = qmQuickEvent;
    }

    /**
     * Replaces the user manager that the callbacks and parsers write session state to.
     */
    public void setUserManager(QMUserManager userManager) {
        this.mUserManager = userManager;
    }

}
