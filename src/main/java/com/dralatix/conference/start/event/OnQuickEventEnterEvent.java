package com.dralatix.conference.start.event;

/**
 * Posted on the event bus when the app enters an event: the container (isQuickEvent false) at the
 * start of the startup flow, or a quick event when its main screen opens.
 */
public class OnQuickEventEnterEvent {

    public final String appId;
    public final boolean isQuickEvent;

    public OnQuickEventEnterEvent(String appId, boolean isQuickEvent) {
        this.appId = appId;
        this.isQuickEvent = isQuickEvent;
    }
}
