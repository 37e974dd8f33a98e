/*
 * Makes two REST calls on the same optIn path through the injected network manager, each with a
 * new uncached NetworkContext. The completion callbacks turn the raw reply into the caller's
 * QMCallback. networkManager is null until member injection has run, so the helper must be
 * injected before either call; QMOptInComponent does this in onPostSetup.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network helper of the opt-in component (NetworkManagerModule injects it): REST GET optIn gives
 * the logged-on user's opt-in statement {"title", "statement", "submitted"} (400: nothing to
 * ask), REST POST optIn {"accepted"} keeps the user's answer.
 */
public class OptInNetworkHelperImpl extends BaseNetworkHelper {
    private static final String OPT_IN_PATH = "optIn";

    @Inject NetworkManagerInterface networkManager;

    public OptInNetworkHelperImpl(QMQuickEvent qmQuickEvent) {
        super(qmQuickEvent);
    }

    public void getOptInStatement(final QMCallback<QPRESTResponseWrapper> callback) {
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, mQuickEvent.getRESTUrl(), OPT_IN_PATH,
                getNetworkContext(), null, getBaseQPHeaders(), null, new NetworkRESTCompletionCallback() {
                    @Override
                    public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception) {
                        // The 400 check reads the response object, not the exception, so the flag
                        // is set whenever the status is 400, whether or not the call also failed.
                        boolean badRequest = response != null && response.getStatus() == 400;
                        // Stays false when the call failed, because the body is parsed only on
                        // success.
                        boolean submitted = false;
                        if (exception == null) {
                            try {
                                // optBoolean gives false when the key is missing, so a reply
                                // without submitted counts as not submitted.
                                submitted = new JSONObject(result).optBoolean("submitted");
                            } catch (JSONException e) {
                                // For an unparsable body, the caller gets an empty wrapper marked
                                // invalid together with the parse error, and the network manager
                                // is told the reply was not handled.
                                callback.done(new QPRESTResponseWrapper("", false, false, false), e);
                                return false;
                            }
                        }
                        // Example: a failed call with status 400 gives submitted false, valid data
                        // false and bad request true, plus the reply text, or "" when there is
                        // none.
                        callback.done(new QPRESTResponseWrapper(result == null ? "" : result, submitted,
                                exception == null, badRequest), exception);
                        // true only for a successful call whose body parsed.
                        return exception == null;
                    }
                });
    }

    public void submitOptIn(boolean accepted, final QMCallback<Boolean> callback) {
        // The body is built by string concatenation; the boolean prints as true or false, which
        // gives {"accepted":true} or {"accepted":false}.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, mQuickEvent.getRESTUrl(), OPT_IN_PATH,
                getNetworkContext(), "{\"accepted\":" + accepted + "}", getBaseQPHeaders(), null,
                new NetworkRESTCompletionCallback() {
                    @Override
                    public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException exception) {
                        // Success means only that no exception came back; the reply body is
                        // ignored.
                        callback.done(exception == null, exception);
                        return exception == null;
                    }
                });
    }

    private NetworkContext getNetworkContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        // Unlike the My Schedule changes, these calls do not ask for caching, and no attendeeId is
        // set on the context.
        context.cacheRequired = false;
        return context;
    }
}
