package com.dralatix.conference.sessioncheckin.event;

import android.content.Context;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;

/**
 * Posted after a check-in code was accepted (or stored for later when offline).
 */
public class SessionCheckInSubmissionSuccessEvent {

    private final Context mContext;
    private final QMSessionCheckInComponent.Arguments mArguments;

    public SessionCheckInSubmissionSuccessEvent(Context context, QMSessionCheckInComponent.Arguments arguments) {
        mContext = context;
        mArguments = arguments;
    }

    public QMSessionCheckInComponent.Arguments getArguments() {
        return mArguments;
    }
}
