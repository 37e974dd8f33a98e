package com.dralatix.conference.logon.service;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.HashMap;

/**
 * Self sign-up requests: is a user name known, create an account, the password rules.
 */
public interface SelfSignupNetworkHelper {

    /**
     * The callback gets 1 (known), 0 (bad request), 2 (forbidden), 3 (unknown) or 4 (other).
     */
    void getRegisteredUsernames(QMCallback<Integer> callback, String username);

    void postNewAttendee(QMCallback<HashMap<String, String>> callback, String firstName, String lastName,
                         String email, String password);

    void getPasswordRule(QMCallback<HashMap<PasswordRule.PASSWORD_RULES, Integer>> callback);
}
