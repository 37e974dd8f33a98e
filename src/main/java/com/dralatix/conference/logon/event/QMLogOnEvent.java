package com.dralatix.conference.logon.event;

/**
 * Posted on the event bus after a log-on attempt that succeeded.
 */
public class QMLogOnEvent {

    public Boolean logInSuccess;

    public QMLogOnEvent() {
    }
}
