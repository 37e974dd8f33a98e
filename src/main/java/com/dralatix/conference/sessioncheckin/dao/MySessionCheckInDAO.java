package com.dralatix.conference.sessioncheckin.dao;

import android.database.Cursor;

import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;

/**
 * Access to the user's session check-ins.
 */
public interface MySessionCheckInDAO {

    /**
     * A new, empty check-in.
     */
    QMMySessionCheckIn init();

    /**
     * The stored active check-in of the attendee for the session, or a new one filled with both
     * ids.
     */
    QMMySessionCheckIn init(String eventId, String attendeeId);

    boolean hasCheckInWithEvent(String attendeeId, String eventId);

    /**
     * The stored check-in with this id, or a new one carrying it.
     */
    QMMySessionCheckIn init(String mySessionCheckInId);

    /**
     * The attendee's active check-ins, in the order they were stored.
     */
    Cursor getMyCheckIns(String attendeeId);
}
