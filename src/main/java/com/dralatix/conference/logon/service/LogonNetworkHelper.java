package com.dralatix.conference.logon.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Log-on and log-out RPCs of an event.
 */
public interface LogonNetworkHelper {

    /**
     * How the credentials were obtained; sent to the server by name.
     */
    enum TYPE {
        QP,
        SAML
    }

    void logOn(QMCallback<Boolean> callback, String userName, String password, Boolean getUserInfo,
               TYPE logOnType, QMCallback<Integer> retryCallback);

    void logOut(QMCallback<Boolean> callback);
}
