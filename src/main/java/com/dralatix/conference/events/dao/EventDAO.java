package com.dralatix.conference.events.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;

/**
 * Access to the event's sessions.
 */
public interface EventDAO {

    /**
     * Active sessions ordered by date and start time.
     */
    Cursor getListingData();

    /**
     * Active sessions whose title or location contains the text.
     */
    Cursor searchListingData(String text);

    Cursor getEventTrackEvents(String trackId);

    /**
     * Active sessions of the track whose title or location contains the text.
     */
    Cursor searchEventTrackEvents(String trackId, String text);

    Cursor getEventsListBySpeakerId(String speakerId);

    QMEvent init(String eventId);

    QMEvent init(long id);

    QMEvent init(Cursor cursor, int position);

    boolean isCheckInEnabled(String eventId);

    String getCheckInCode(String eventId);

    /**
     * The session whose check-in code is the pin (an empty, non-existing object if none).
     */
    QMEvent getEventWithCheckInCode(String pin);

    /**
     * True when now lies between the session's start and end, the start moved earlier by the
     * given number of minutes.
     */
    boolean isEventOnNow(String eventId, int minutesBefore);
}
