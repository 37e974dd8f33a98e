package com.dralatix.conference.events;

import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;

/**
 * Tells list rows whether a session is in the user's schedule.
 */
public interface QMMyScheduleStatusProvider {

    boolean isEventInMySchedule(String eventId);

    QMMyScheduleStatus getMyScheduleStatusObject(String eventId);

    void setIsInMySchedule(String eventId, boolean isInMySchedule);
}
