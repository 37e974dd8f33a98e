package com.dralatix.conference.logon.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Asks the server to e-mail a temporary password.
 */
public interface PasswordRequestNetworkHelper {

    void requestPassword(QMCallback<Boolean> callback, String email, boolean isPasswordReset);
}
