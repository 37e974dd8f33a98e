package com.dralatix.core.networking;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

/**
 * Base of the REST callbacks. Subclasses call super.done first; it returns true only when it
 * handled an error itself. It handles none: every error is left to the caller.
 */
public class NetworkRESTCompletionBaseCallback implements NetworkRESTCompletionCallback {

    protected QMUserManager mUserManager;

    public NetworkRESTCompletionBaseCallback(QMUserManager userManager) {
        mUserManager = userManager;
    }

    @Override
    public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException error) {
        return false;
    }
}
