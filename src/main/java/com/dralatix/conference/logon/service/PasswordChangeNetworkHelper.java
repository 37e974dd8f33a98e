package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * Changes the password of a user who must change it, and fetches the rules a new password must
 * meet.
 */
public interface PasswordChangeNetworkHelper {

    /**
     * The callback gets the rules the new password broke (empty on success).
     */
    void changePassword(Context context, QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>> callback, String newPassword);

    void getPasswordRules(QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>> callback);
}
