/*
 * Network helper that builds a JSON RPC body for submitQuestion and sends it through the injected
 * network manager. Member injection must set that manager before the first call. The completion
 * callback first lets NetworkCompletionBaseCallback process the response, then reports success or
 * failure to the caller.
 */
package com.dralatix.conference.sessionqa.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Server access of session Q&A; members-injected through NetworkManagerModule. RPC submitQuestion
 * [token, eventId, question] hands a question about a session to the server.
 */
public class SessionQANetworkHelperImpl extends BaseNetworkHelper {
    private static final String QUESTION_SUBMIT = "submitQuestion";

    @Inject NetworkManagerInterface networkManager;

    public SessionQANetworkHelperImpl(QMQuickEvent qmQuickEvent) {
        super(qmQuickEvent);
    }

    /**
     * The callback gets true once the server took the question, or false with the error.
     */
    public void submitQuestion(final QMCallback<Boolean> callback, String eventId, String question) {
        // The RPC expects its parameters in this order: token, event id, question. redact() is
        // chained right after the token.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(QUESTION_SUBMIT).add(mUserManager.getUserAuthenticationToken()).redact()
                .add(eventId).add(question).build();
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        context.attendeeId = mUserManager.getUserAttendeeId();
        // Caching is off for this request, and the callback key is empty.
        context.cacheRequired = false;
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(QUESTION_SUBMIT), context, requestBody, getBaseQPHeaders(),
                new NetworkCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                        boolean exceptionHandled = super.done(headers, result, exception);
                        // If the base callback already handled an exception, the caller is never
                        // called. With no exception the caller gets true; an unhandled exception
                        // gives false together with that exception.
                        if (callback != null && (exception == null || !exceptionHandled)) {
                            callback.done(exception == null, exception);
                        }
                        // Reports whether the call succeeded, regardless of whether the caller's
                        // callback ran.
                        return exception == null;
                    }
                });
    }
}
