package com.dralatix.conference.logoutmanagement.event;

/**
 * Posted on the event bus when a screen is paused, naming its class.
 */
public class OnActivityPausedEvent {

    private final String mClassName;

    public OnActivityPausedEvent(String className) {
        mClassName = className;
    }

    public String getClassName() {
        return mClassName;
    }
}
