/*
 * Sends the getPasswordRules and updatePassword JSON-RPC calls and parses their replies. Both
 * calls send the temporary token that a login stores when a password change is pending. The rules
 * come back as a map from rule to integer value. A rejected password comes back as a network error
 * whose first parameter lists the violated rules. A successful change stores the new
 * authentication token and logged-in state on the user manager, plus the SSO token and attendee id
 * for container logins. It can also hand the password to the logon component for fingerprint
 * logon.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChangeNetworkHelperImpl extends BaseNetworkHelper implements PasswordChangeNetworkHelper {

    /**
     * Used as the logging context by the callbacks and parsers.
     */
    QMContext mQMContext;

    @Inject
    NetworkManagerInterface networkManager;

    private static final String GET_PASSWORD_RULES_RPC_METHOD_NAME = "getPasswordRules";
    private static final String UPDATE_PASSWORD_RPC_METHOD_NAME = "updatePassword";

    public PasswordChangeNetworkHelperImpl(QMQuickEvent quickEvent, Context context,
            Injector injector) {
        super(quickEvent);
        // networkManager is null until this call, so neither request may run before construction
        // has finished.
        injector.inject(this);
        mQMContext = quickEvent.getQMContext();
    }

    @Override
    public void changePassword(Context context,
            QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>> cb, String password) {
        NetworkCompletionCallback callback = getPasswordChangeCallback(context, password, cb);
        String url = mQuickEvent.getRPCUrl(UPDATE_PASSWORD_RPC_METHOD_NAME);
        QPJsonRequestBody.Builder builder = new QPJsonRequestBody.Builder(UPDATE_PASSWORD_RPC_METHOD_NAME);
        // The params are the temporary token and then the new password.
        QPJsonRequestBody jsonRequestBody = builder.add(
                mUserManager.getUserAuthenticationTemporaryToken()).redact().add(password).build();
        networkManager.callRPCMethodName(url, getCurrentContext(), jsonRequestBody,
                getBaseQPHeaders(), callback);
    }

    @Override
    public void getPasswordRules(QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>> cb) {
        NetworkCompletionCallback callback = getPasswordRulesCallback(cb);
        String url = mQuickEvent.getRPCUrl(GET_PASSWORD_RULES_RPC_METHOD_NAME);
        Map<String, String> headers = getBaseQPHeaders();
        QPJsonRequestBody.Builder builder = new QPJsonRequestBody.Builder(GET_PASSWORD_RULES_RPC_METHOD_NAME);
        QPJsonRequestBody jsonRequestBody = builder.add(
                mUserManager.getUserAuthenticationTemporaryToken()).redact().build();
        networkManager.callRPCMethodName(url, getCurrentContext(), jsonRequestBody, headers,
                callback);
    }

    /**
     * On a rejection the caller receives the violated rules; on success it receives an empty list.
     * The context and password are kept only for the fingerprint step.
     */
    protected NetworkCompletionBaseCallback getPasswordChangeCallback(final Context context,
            final String password, final QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result,
                    NetworkManagerException networkManagerException) {
                // The base callback runs first. If it reports the error as handled, neither branch
                // below runs and the caller's callback is never called.
                boolean didHandleError = super.done(headers, result, networkManagerException);
                ArrayList<PasswordRule.PASSWORD_RULES> violatedRulesList = new ArrayList<PasswordRule.PASSWORD_RULES>();
                // An unhandled error is treated as a rule rejection, and its parameters are parsed
                // into the rules passed to the caller.
                if (networkManagerException != null && !didHandleError) {
                    // It return violated rules
                    violatedRulesList = parseViolatedRules(networkManagerException);
                    if (callback != null) {
                        callback.done(violatedRulesList, networkManagerException);
                    }
                } else if (networkManagerException == null) { // No
                    // exceptions
                    // (success)
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // A reply without a token key skips parsing, but the caller still gets
                        // success with an empty list.
                        if (resultObject.has("token")) {
                            boolean success = parsePasswordChangeResponses(resultObject);
                            if (success) {
                                // no fingerprint auth for containers
                                if (!mQuickEvent.isContainerLogin()
                                        && mUserManager.getLogOnComponent()
                                                .isFingerprintAuthAvailable(context)) {
                                    mUserManager.getLogOnComponent().setFingerprintPassword(
                                            password);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        QL.with(mQMContext, this).e(
                                "Error parsing success response for password change: ", ex);
                    }
                    if (callback != null) {
                        callback.done(violatedRulesList, null);
                        return true;
                    }
                }
                // Error paths, a handled error and a missing callback all return false; only a
                // success delivered to a callback returns true.
                return false;
            }
        };
    }

    /**
     * Outside container mode, it stores the first token key it finds and marks the user logged in.
     * In container mode, attendee, token and ssoToken must all be present before anything is
     * stored. Returns whether state was stored.
     */
    protected boolean parsePasswordChangeResponses(JSONObject response) throws JSONException {
        boolean result = false;
        Iterator<?> keys = response.keys();
        String token = null;
        String ssoToken = null;
        String attendeeID = null;
        boolean hasSSOToken = false;
        boolean hasToken = false;
        boolean hasAttendee = false;
        if (!mQuickEvent.isContainerLogin()) {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if ("token".equals(key)) {
                    Object object = response.get(key);
                    token = object.toString();
                    mUserManager.setUserAuthenticationToken(token);
                    mUserManager.setUserLoggedIn(true);
                    result = true;
                    // The loop stops at the token key, so later keys are never read.
                    break;
                }
            }
        } else {
            try {
                while (keys.hasNext()) {
                    final String key = (String) keys.next();
                    if ("token".equals(key)) {
                        Object object = response.get(key);
                        hasToken = true;
                        token = object.toString();
                    } else if ("ssoToken".equals(key)) {
                        Object object = response.get(key);
                        hasSSOToken = true;
                        ssoToken = object.toString();
                    } else if ("attendee".equals(key)) {
                        hasAttendee = true;
                        attendeeID = response.getJSONObject(key).getString("attendeeId");
                    }
                }
            } catch (Exception e) {
                // Any exception while reading a container reply returns false before any user
                // state changes. One example is an attendee object without attendeeId, since
                // getString throws.
                return false;
            }
            // Example: a reply with token and attendee but no ssoToken gives false, and none of
            // the values read are stored.
            result = hasAttendee && hasToken && hasSSOToken;
            if (result) {
                mUserManager.setUserAttendeeId(attendeeID);
                mUserManager.setUserLoggedIn(true);
                mUserManager.setUserContainerLoggedIn(true);
                mUserManager.setUserAuthenticationToken(token);
                mUserManager.setUserAuthenticationSSOToken(ssoToken);
                mQuickEvent.setLastLogonTime(System.currentTimeMillis(), attendeeID);
            }
        }

        return result;
    }

    /**
     * The rule names are kept in array order, duplicates included.
     */
    protected ArrayList<PasswordRule.PASSWORD_RULES> parseViolatedRules(
            NetworkManagerException networkManagerException) {
        ArrayList<PasswordRule.PASSWORD_RULES> violatedRules = new ArrayList<PasswordRule.PASSWORD_RULES>();
        Object[] parameters = networkManagerException.getParams();
        // The payload is a JSON array of rule names. Each name must exactly match a PASSWORD_RULES
        // constant.
        String payload = parameters[0].toString();

        try {
            JSONArray jsonArray = new JSONArray(payload);
            for (int i = 0; i < jsonArray.length(); i++) {
                violatedRules.add(PasswordRule.PASSWORD_RULES.valueOf(jsonArray.get(i).toString()));
            }
        } catch (JSONException | IllegalArgumentException e) {
            // Malformed JSON or an unknown rule name is only logged, and the rules parsed before
            // the error are still returned.
            QL.with(mQMContext, this).e("Error parsing exception for violated password rules: ", e);
        }
        return violatedRules;
    }

    /**
     * A handled error reaches no caller, and an unhandled one is passed on with a null map. On
     * success, a parse failure is logged and the caller gets null rules with no error.
     */
    protected NetworkCompletionCallback getPasswordRulesCallback(
            final QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result,
                    NetworkManagerException networkException) {
                boolean didHandleError = super.done(headers, result, networkException);
                if (networkException != null && !didHandleError) {
                    if (callback != null) {
                        callback.done(null, networkException);
                    }
                } else if (networkException == null) { // No exceptions
                                                       // (success)
                    Map<PasswordRule.PASSWORD_RULES, Integer> rulesList = null;
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        rulesList = parseRulesList(resultObject);

                    } catch (Exception ex) {
                        QL.with(mQMContext, this).e(
                                "Error parsing success response for getting password rules ", ex);
                    }
                    if (callback != null) {
                        callback.done(rulesList, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Maps each reply key to its PASSWORD_RULES constant and the value's string form to an int,
     * keeping reply order in the LinkedHashMap. A key with no constant or a non-integer value
     * throws. Example: a key K with value "8" yields K mapped to 8, followed by matches mapped to
     * 1.
     */
    protected Map<PasswordRule.PASSWORD_RULES, Integer> parseRulesList(JSONObject response)
            throws JSONException {
        Map<PasswordRule.PASSWORD_RULES, Integer> rulesList = new LinkedHashMap<PasswordRule.PASSWORD_RULES, Integer>();

        Iterator<String> itr = response.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object object = response.get(key);
            rulesList.put(PasswordRule.PASSWORD_RULES.valueOf(key),
                    Integer.parseInt(object.toString()));
        }
        // matches is always set to 1, overwriting any value the reply sent for it. Putting an
        // existing key into a LinkedHashMap keeps its original position in the order.
        rulesList.put(PasswordRule.PASSWORD_RULES.matches, 1);
        return rulesList;
    }

    /**
     * Creates a new context for each call, with this event's app id, an empty callback key and
     * cacheRequired set to false.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
        return currentContext;
    }

    /**
     * Replaces the event used for RPC URLs, the app id and the container check.
     */
    protected void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
        this.mQuickEvent = qmQuickEvent;
    }

    /**
     * Replaces the user manager that holds the tokens and login state these calls read and write.
     */
    public void setUserManager(QMUserManager userManager) {
        this.mUserManager = userManager;
    }

}
