/*
 * Row wrapper for meetings, built the same way as the link model: the constructors pick how the
 * row is located, and the getters and setters go through the data mapper by column name.
 * attendeeId holds the owner. status holds one of the MEETING_STATUS names as a string, which the
 * detail screen compares by name().
 */
package com.dralatix.conference.quickmeetings.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One quick meeting (UserInfoDB table Meetings).
 */
public class QMMeeting extends QMObject {

    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "Meetings";

    /**
     * Server-side id. Link rows refer to it through their own meetingId column, and the network
     * calls send it.
     */
    public static final String COL_MEETINGID = "meetingId";
    /**
     * The owner. getMyMeetings matches it directly, and the detail screen compares it with the
     * user's attendee id to choose the owner view.
     */
    public static final String COL_ATTENDEEID = "attendeeId";
    public static final String COL_QMACTIVE = "qmActive";
    public static final String COL_STATUS = "status";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_LOCATION = "location";
    /**
     * getMyMeetings sorts on this text. With the fixed-width form noted on getStartTime, text
     * order follows time order, so "... 09:30:00" comes before "... 10:00:00" on the same day.
     */
    public static final String COL_STARTTIME = "startTime";
    public static final String COL_ENDTIME = "endTime";

    public QMMeeting(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMMeeting(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMMeeting(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMMeeting(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMMeeting(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    public String getObjectIdColumnName() {
        return COL_MEETINGID;
    }

    public String getMeetingId() {
        return getDataMapper().getString(COL_MEETINGID);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(COL_ATTENDEEID);
    }

    public String getStatus() {
        return getDataMapper().getString(COL_STATUS);
    }

    public String getQmActive() {
        return getDataMapper().getString(COL_QMACTIVE);
    }

    public String getTitle() {
        return getDataMapper().getString(COL_TITLE);
    }

    public String getDescription() {
        return getDataMapper().getString(COL_DESCRIPTION);
    }

    public String getLocation() {
        return getDataMapper().getString(COL_LOCATION);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", as the meeting was created.
     */
    public String getStartTime() {
        return getDataMapper().getString(COL_STARTTIME);
    }

    public String getEndTime() {
        return getDataMapper().getString(COL_ENDTIME);
    }

    /**
     * Only status and qmActive have setters here; every other column is read-only through this
     * class.
     */
    public void setStatus(String value) {
        getDataMapper().setValue(COL_STATUS, value);
    }

    public void setQmActive(String value) {
        getDataMapper().setValue(COL_QMACTIVE, value);
    }

    /**
     * Meeting states as the server names them.
     */
    public enum MEETING_STATUS {
        /**
         * Values are stored and sent as name(), so renaming a constant changes what is written and
         * compared; editMeeting, for example, receives "Cancelled".
         */
        Pending, Accepted, Declined, Cancelled
    }

}
