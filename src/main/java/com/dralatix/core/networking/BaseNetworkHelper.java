package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

/**
 * Base of the RPC helpers: keeps the event and its user manager and builds the headers every
 * request of the event carries. Subclasses get their NetworkManagerInterface by member injection.
 */
public abstract class BaseNetworkHelper {

    /** Header naming the event (app id) a request is made for. */
    public static final String HEADER_APP_ID = "X-QM-App-Id";

    /** Header carrying the logged-on user's session token. */
    public static final String HEADER_SESSION = "X-QM-Session";

    protected QMQuickEvent mQuickEvent;

    protected QMUserManager mUserManager;

    public BaseNetworkHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        if (quickEvent != null) {
            mUserManager = quickEvent.getQMUserManager();
        }
    }

    /**
     * A new, mutable map on each call: the app id and, when a user is logged on, the session token.
     */
    public HashMap<String, String> getBaseQPHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        if (mQuickEvent != null && !TextUtils.isEmpty(mQuickEvent.getAppId())) {
            headers.put(HEADER_APP_ID, mQuickEvent.getAppId());
        }
        if (mUserManager != null) {
            String sessionToken = mUserManager.getUserSessionToken();
            if (!TextUtils.isEmpty(sessionToken)) {
                headers.put(HEADER_SESSION, sessionToken);
            }
        }
        return headers;
    }
}
