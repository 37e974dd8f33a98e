/*
 * Builds meeting objects bound to this DAO's database context and manager: empty, by server
 * meeting id, by local row id, or from a cursor row. It also runs the two list queries the screens
 * use. Both queries return open cursors, and the caller must close them.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The user's meetings (UserInfoDB table Meetings).
 */
public class MeetingDAO extends QMFeatureDAO {

    public static final String OBJECT_TYPE_NAME = "Meetings";

    public MeetingDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    public QMMeeting init() {
        return new QMMeeting(getDbContext(), getDBManager());
    }

    public QMMeeting init(String meetingId) {
        return new QMMeeting(getDbContext(), getDBManager(), meetingId);
    }

    /**
     * The long overload takes the local row id, which is what the component passes in the "ID"
     * extra and the detail helper hands back here.
     */
    public QMMeeting init(long localId) {
        return new QMMeeting(getDbContext(), getDBManager(), localId);
    }

    public QMMeeting init(Cursor cursor, int position) {
        return new QMMeeting(getDbContext(), getDBManager(), cursor, position);
    }

    /**
     * The object type under which meetings are put in My Schedule.
     */
    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    /**
     * Active meetings the attendee owns or is invited to, by start time.
     */
    public Cursor getMyMeetings(String attendeeId) {
        // A meeting row is kept if it is active and owned by the attendee, or if its meetingId is
        // among the attendee's active links. Because the outer query reads each meeting row once,
        // a meeting the attendee both owns and is linked to still appears once. The "1" and
        // attendeeId values fill the four placeholders in that order.
        return rawQuery(QMMeeting.DB_NAME, "SELECT * FROM " + QMMeeting.TABLE_NAME
                + " WHERE isActive = ? AND (attendeeId = ? OR meetingId IN (SELECT meetingId FROM "
                + QMAttendeeMeetingsLink.TABLE_NAME + " WHERE isActive = ? AND attendeeId = ?)) ORDER BY startTime",
                "1", attendeeId, "1", attendeeId);
    }

    /**
     * Active meetings owned by the attendee.
     */
    public Cursor getAllOwnedMeetingsByAttendeeId(String attendeeId) {
        return rawQuery(QMMeeting.DB_NAME, "SELECT * FROM " + QMMeeting.TABLE_NAME
                + " WHERE isActive = ? AND attendeeId = ? ORDER BY startTime", "1", attendeeId);
    }
}
