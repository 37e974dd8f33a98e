package com.dralatix.conference.logoutmanagement.event;

/**
 * Posted on the event bus when a screen is resumed, naming its class.
 */
public class OnActivityResumedEvent {

    private final String mClassName;

    public OnActivityResumedEvent(String className) {
        mClassName = className;
    }

    public String getClassName() {
        return mClassName;
    }
}
