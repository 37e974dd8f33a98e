/*
 * Reads the user's session check-ins from UserInfoDB through QMFeatureDAO's parameterized queries.
 * Lookups match active rows by event and attendee and fall back to a new, unsaved check-in when no
 * row is found. getMyCheckIns returns the attendee's active rows as a cursor for the caller to
 * close.
 */
package com.dralatix.conference.sessioncheckin.dao;

import android.database.Cursor;

import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Check-ins stored in UserInfoDB (table MySessionCheckIn).
 */
public class MySessionCheckInDAOImpl extends QMFeatureDAO implements MySessionCheckInDAO {

    /**
     * The placeholders are bound in this order: active flag, event id, attendee id. Every caller
     * must pass its arguments in that order.
     */
    private static final String WHERE = "isActive = ? AND eventId = ? AND attendeeId = ?";

    public MySessionCheckInDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMMySessionCheckIn init() {
        return new QMMySessionCheckIn(getDbContext(), getDBManager());
    }

    @Override
    public QMMySessionCheckIn init(String eventId, String attendeeId) {
        // The "1" binds the active flag, so inactive check-ins are never found; findLocalId gives
        // -1 when no row matches.
        long id = findLocalId(QMMySessionCheckIn.DB_NAME, QMMySessionCheckIn.TABLE_NAME, WHERE, "1", eventId, attendeeId);
        if (id >= 0) {
            return new QMMySessionCheckIn(getDbContext(), getDBManager(), id);
        }
        QMMySessionCheckIn checkIn = init();
        // A new check-in's id is the event id followed by the attendee id: "E1" and "A7" give
        // "E1A7".
        checkIn.setMySessionCheckInId(eventId + attendeeId);
        checkIn.setEventObjectId(eventId);
        checkIn.setAttendeeId(attendeeId);
        return checkIn;
    }

    @Override
    public boolean hasCheckInWithEvent(String attendeeId, String eventId) {
        // The parameters are declared attendee-first, but they are bound event-first to match
        // WHERE.
        return findLocalId(QMMySessionCheckIn.DB_NAME, QMMySessionCheckIn.TABLE_NAME, WHERE, "1", eventId, attendeeId) >= 0;
    }

    @Override
    public QMMySessionCheckIn init(String mySessionCheckInId) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), mySessionCheckInId);
    }

    @Override
    public Cursor getMyCheckIns(String attendeeId) {
        // Ordering by _id returns rows in the order they were stored, as the interface promises.
        return rawQuery(QMMySessionCheckIn.DB_NAME, "SELECT * FROM " + QMMySessionCheckIn.TABLE_NAME
                + " WHERE isActive = ? AND attendeeId = ? ORDER BY _id", "1", attendeeId);
    }
}
