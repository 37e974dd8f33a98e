package com.dralatix.conference.events.event;

/**
 * Posted when a session was added to or removed from My Schedule from a list row.
 */
public class MyScheduleChangeFromListEvent {

    private final String mEventId;

    public MyScheduleChangeFromListEvent(String eventId) {
        mEventId = eventId;
    }
}
