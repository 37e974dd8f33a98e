package com.dralatix.conference.myschedule.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's schedule entries (UserInfoDB table MySchedule). An init for an entry that is not
 * stored returns a new, unsaved entry already filled with its object, type and attendee.
 */
public class MyScheduleDAO extends QMFeatureDAO {

    public static final String EVENT_OBJECT_TYPE = "Events";
    public static final String MEETING_OBJECT_TYPE = "Meetings";

    public MyScheduleDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * The active entry of a session for the attendee.
     */
    public QMMySchedule init(String eventId, String attendeeId) {
        long id = findLocalId(QMMySchedule.DB_NAME, QMMySchedule.TABLE_NAME,
                "isActive = ? AND objectId = ? AND objectType = ? AND attendeeId = ?",
                "1", eventId, EVENT_OBJECT_TYPE, attendeeId);
        return init(id, eventId, EVENT_OBJECT_TYPE, attendeeId);
    }

    public QMMySchedule init(QMMeeting meeting, String attendeeId) {
        return init(meeting.getMeetingId(), MEETING_OBJECT_TYPE, attendeeId);
    }

    /**
     * The stored entry of the object for the attendee, active or not: a meeting's entry that its
     * cancellation deactivated is found, so that syncing the meetings does not add it again.
     */
    public QMMySchedule init(String objectId, String objectTypeName, String attendeeId) {
        long id = findLocalId(QMMySchedule.DB_NAME, QMMySchedule.TABLE_NAME,
                "objectId = ? AND objectType = ? AND attendeeId = ?", objectId, objectTypeName, attendeeId);
        return init(id, objectId, objectTypeName, attendeeId);
    }

    /**
     * The user's active sessions in My Schedule, as Events rows, ordered like the sessions list.
     */
    public Cursor getMyScheduleEvents(String attendeeId) {
        List<String> args = new ArrayList<>();
        args.add("1");
        Cursor entries = rawQuery(QMMySchedule.DB_NAME, "SELECT " + QMMySchedule.COL_OBJECTID + " FROM " + QMMySchedule.TABLE_NAME
                + " WHERE isActive = ? AND objectType = ? AND attendeeId = ?", "1", EVENT_OBJECT_TYPE, attendeeId);
        StringBuilder marks = new StringBuilder();
        try {
            while (entries.moveToNext()) {
                marks.append(marks.length() == 0 ? "?" : ", ?");
                args.add(entries.getString(0));
            }
        } finally {
            entries.close();
        }
        return rawQuery(QMEvent.DB_NAME, "SELECT * FROM " + QMEvent.TABLE_NAME + " WHERE isActive = ? AND eventId IN (" + marks
                + ") ORDER BY eventDate, startTime, title COLLATE NOCASE", args.toArray(new String[0]));
    }

    private QMMySchedule init(long id, String objectId, String objectTypeName, String attendeeId) {
        if (id >= 0) {
            return new QMMySchedule(getDbContext(), getDBManager(), id);
        }
        QMMySchedule entry = new QMMySchedule(getDbContext(), getDBManager());
        entry.setObjectId(objectId);
        entry.setObjectType(objectTypeName);
        entry.setAttendeeId(attendeeId);
        return entry;
    }
}
