package com.dralatix.conference.quickmeetings.event;

/**
 * Posted after the user's meetings were synced from the server.
 */
public class QMQuickMeetingsDidRefreshMeetingsEvent {

    private final String mComponentName;

    public QMQuickMeetingsDidRefreshMeetingsEvent(String componentName) {
        mComponentName = componentName;
    }
}
