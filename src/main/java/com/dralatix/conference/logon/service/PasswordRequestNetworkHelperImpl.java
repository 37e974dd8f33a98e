/*
 * Asks the server to generate a temporary password for an email address through an RPC call, and
 * reports the outcome to the caller as a Boolean. requestPassword builds the URL and a JSON body
 * of email, selected locale and reset flag. It adds a fresh NetworkContext and the base headers,
 * and hands a callback from getPasswordRequestCallback to the injected network manager. The
 * constructor must finish injection before any request, since networkManager is set only there.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Class file for requesting a password to be sent to a user's email address.
 */
public class PasswordRequestNetworkHelperImpl extends BaseNetworkHelper implements PasswordRequestNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;

    QMContext mQMContext;

    /**
     * Used twice in a request: to build the RPC URL and as the method name inside the body.
     */
    private static String REQUEST_PASSWORD_RPC_METHOD_NAME = "generateTempPassword";

    /**
     * Constructor that takes in the event
     * @param qmQuickEvent the event
     */
    public PasswordRequestNetworkHelperImpl(QMQuickEvent qmQuickEvent, Context ctx, Injector injector) {
        super(qmQuickEvent);
        // Fills networkManager and any injected superclass fields; until this runs, the manager is
        // null.
        injector.inject(this);
        mQMContext = qmQuickEvent.getQMContext();
    }

    @Override
    public void requestPassword(QMCallback<Boolean> completionCallback,
            String email, boolean isPasswordReset) {
        final NetworkCompletionCallback networkCompletionCallback = getPasswordRequestCallback(completionCallback);

        final String mMethodName = mQuickEvent.getRPCUrl(REQUEST_PASSWORD_RPC_METHOD_NAME);

        // Arguments are positional: email, then locale, then the reset flag.
        final QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(REQUEST_PASSWORD_RPC_METHOD_NAME)
                .add(email)
                .add(mQuickEvent.getQMEventLocaleManager().getSelectedLocale())
                .add(isPasswordReset)
                .build();

        networkManager.callRPCMethodName(mMethodName, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback);
    }

    protected NetworkCompletionBaseCallback getPasswordRequestCallback(final QMCallback<Boolean> callback) {
        NetworkCompletionBaseCallback networkCompletionCallback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> responseHeaders, String responseJSON, NetworkManagerException e) {
                // The base callback runs first and reports whether it dealt with the error. An
                // unhandled error calls back false and returns false, and no error calls back true
                // and returns true. A handled error, or a null callback, skips the caller entirely
                // and returns false.
                boolean exceptionHandled = super.done(responseHeaders, responseJSON, e);
                if(callback != null) {
                    if (e != null && !exceptionHandled) {
                        callback.done(false, e);
                        return false;
                    }

                    if (e == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
        return networkCompletionCallback;
    }

    private NetworkContext getCurrentContext() {
        // Built new for each request, with an empty callbackKey and caching off.
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;

        return currentContext;
    }

    /**
     * Replaces the event used for later URLs, locale and app id; mQMContext keeps the value taken
     * in the constructor.
     */
    protected void setQMQuickEvent(QMQuickEvent event) {
        this.mQuickEvent = event;
    }


}
