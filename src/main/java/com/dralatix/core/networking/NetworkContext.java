package com.dralatix.core.networking;

/**
 * Per-request settings handed to the NetworkManagerInterface. A caller may also use the object as
 * a wait/notify monitor for one request.
 */
public class NetworkContext {

    /** Key the caller uses to recognise its request (e.g. in cache events). */
    public String callbackKey;

    /** The request may be kept and replayed later when the device is offline. */
    public boolean cacheRequired;

    /** Attendee the request is made for, if any. */
    public String attendeeId;

    /** Locale the request is made for, if any; sent as the X-QM-Locale header. */
    public String locale;

    private String mAppId;

    public NetworkContext() {
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
