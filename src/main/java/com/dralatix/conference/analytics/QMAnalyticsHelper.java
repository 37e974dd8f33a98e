package com.dralatix.conference.analytics;

/**
 * Records an event's analytics (a session per app run or log-on, and reports of what the user
 * does) and sends them to the server.
 */
public interface QMAnalyticsHelper {

    /**
     * Ends the current session and sends everything recorded so far.
     */
    void sendAnalyticsSession();

    /**
     * Starts a new session for the attendee (ending the current one).
     */
    void startSession(boolean resumed, String attendeeId, boolean loggedIn);

    void stopCurrentSession();

    /**
     * Records that the user did "key" (e.g. "success:primary") in the named component or view.
     */
    void reportAnalyticsByKey(String name, String key, String objectId);

    void reportAnalyticsByKey(String name, String key, String objectId, String extra);

    /**
     * Records a described action (e.g. "BannerAdClick") on an object, from an origin.
     */
    void reportAnalyticsByDescription(String description, String objectId, String originId);

    /**
     * Identifier of this installation, stable across runs.
     */
    String getUDID();
}
