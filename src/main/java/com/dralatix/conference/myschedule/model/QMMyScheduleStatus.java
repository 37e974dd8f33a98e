package com.dralatix.conference.myschedule.model;

/**
 * Whether one session is in the user's schedule (bound to the session row layout).
 */
public class QMMyScheduleStatus {

    private final String mEventId;
    private boolean mIsInMySchedule;

    public QMMyScheduleStatus(String eventId, boolean isInMySchedule) {
        mEventId = eventId;
        mIsInMySchedule = isInMySchedule;
    }

    public boolean getIsInMySchedule() {
        return mIsInMySchedule;
    }

    public void setIsInMySchedule(boolean isInMySchedule) {
        mIsInMySchedule = isInMySchedule;
    }
}
