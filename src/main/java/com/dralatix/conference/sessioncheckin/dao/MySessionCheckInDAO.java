package com.dralatix.conference.sessioncheckin.dao;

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
}
