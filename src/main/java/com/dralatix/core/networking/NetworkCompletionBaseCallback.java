package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;

import java.util.HashMap;

/**
 * Base of the RPC callbacks. Subclasses call super.done first; it returns true only when it
 * handled an error itself. It handles none: every error is left to the caller, so that each
 * caller reports its own failure.
 */
public class NetworkCompletionBaseCallback implements NetworkCompletionCallback {

    protected QMUserManager mUserManager;

    public NetworkCompletionBaseCallback(QMUserManager userManager) {
        mUserManager = userManager;
    }

    @Override
    public boolean done(HashMap<String, String> headers, String result, NetworkManagerException error) {
        return false;
    }
}
