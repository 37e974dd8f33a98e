package com.dralatix.conference.logoutmanagement.event;

/**
 * Posted when a screen resumes after the logged-on user has been idle longer than the event's
 * session idle period.
 */
public class IdleActivityEvent {

    public IdleActivityEvent() {
    }
}
