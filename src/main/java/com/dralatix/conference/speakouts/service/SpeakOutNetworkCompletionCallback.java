package com.dralatix.conference.speakouts.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.HashMap;

/**
 * Result of reporting a speak-out (RPC flagContent): the caller gets the speak-out id, with the exception
 * when the report failed. Errors the base callback handles itself (session, connection) are not
 * passed on.
 */
public class SpeakOutNetworkCompletionCallback extends NetworkCompletionBaseCallback {

    private final String mSpeakOutId;
    private final QMCallback<String> mCallback;

    public SpeakOutNetworkCompletionCallback(QMUserManager userManager, String speakOutId, QMCallback<String> callback) {
        super(userManager);
        mSpeakOutId = speakOutId;
        mCallback = callback;
    }

    @Override
    public boolean done(HashMap<String, String> responseHeader, String jsonResponse, NetworkManagerException exception) {
        boolean handled = super.done(responseHeader, jsonResponse, exception);
        if (exception != null && handled) {
            return true;
        }
        if (mCallback != null) {
            mCallback.done(mSpeakOutId, exception);
        }
        return exception == null;
    }
}
