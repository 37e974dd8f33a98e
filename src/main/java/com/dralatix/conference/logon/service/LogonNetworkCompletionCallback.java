package com.dralatix.conference.logon.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;

/**
 * Completion callback of a log-on request that remembers how the user logged on.
 */
public class LogonNetworkCompletionCallback extends NetworkCompletionBaseCallback {

    private final LogonNetworkHelper.TYPE mType;

    public LogonNetworkCompletionCallback(QMUserManager userManager, LogonNetworkHelper.TYPE type) {
        super(userManager);
        mType = type;
    }

    public LogonNetworkHelper.TYPE getType() {
        return mType;
    }
}
