package com.dralatix.conference.sessioncheckin.event;

/**
 * Posted after the user's check-ins were synced from the server.
 */
public class SessionMyCheckInsRefreshEvent {

    public SessionMyCheckInsRefreshEvent() {
    }
}
