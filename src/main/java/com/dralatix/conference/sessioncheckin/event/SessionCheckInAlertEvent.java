/*
 * Immutable message pairing the check-in arguments with the four texts of an alert. The details
 * fragment reads them back through the getters to build its dialog, and it ignores events whose
 * arguments carry a notification intent.
 */
package com.dralatix.conference.sessioncheckin.event;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;

/**
 * Posted when a check-in answer needs a dialog or notification (conflict, closed, not open).
 */
public class SessionCheckInAlertEvent {

    private final QMSessionCheckInComponent.Arguments mArguments;
    private final String mTitle;
    private final String mMessage;
    /**
     * These are the positive and negative button labels, passed unchanged to the alert dialog.
     */
    private final String mOk;
    private final String mCancel;

    public SessionCheckInAlertEvent(QMSessionCheckInComponent.Arguments arguments, String title, String message, String ok, String cancel) {
        mArguments = arguments;
        mTitle = title;
        mMessage = message;
        mOk = ok;
        mCancel = cancel;
    }

    public QMSessionCheckInComponent.Arguments getArguments() {
        return mArguments;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getOk() {
        return mOk;
    }

    public String getCancel() {
        return mCancel;
    }
}
