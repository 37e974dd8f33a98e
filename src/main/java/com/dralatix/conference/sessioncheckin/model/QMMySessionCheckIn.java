/*
 * Database-backed record of one of the user's session check-ins, built on QMObject. The superclass
 * learns the database name, table name and object id column through the overridden getters. Each
 * setter writes one column through the inherited data mapper. The constructors only forward to the
 * superclass: they start empty, read a cursor row (current or at a position), or load by string
 * object id or by local id.
 */
package com.dralatix.conference.sessioncheckin.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One session check-in of the user (UserInfoDB table MySessionCheckIn).
 */
public class QMMySessionCheckIn extends QMObject {

    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "MySessionCheckIn";

    public static final String COL_MYSESSIONCHECKINID = "mySessionCheckInId";
    public static final String COL_ATTENDEEID = "attendeeId";
    public static final String COL_CHECKEDIN = "checkedIn";
    public static final String COL_EVENTID = "eventId";
    public static final String COL_NOTE = "note";

    public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMMySessionCheckIn(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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

    /**
     * The check-in id column, rather than a generic one, identifies this record by its string
     * object id.
     */
    public String getObjectIdColumnName() {
        return COL_MYSESSIONCHECKINID;
    }

    public void setMySessionCheckInId(String value) {
        getDataMapper().setValue(COL_MYSESSIONCHECKINID, value);
    }

    /**
     * Stores the session's event id; the view helper uses it to look up both the session and its
     * check-in code.
     */
    public void setEventObjectId(String value) {
        getDataMapper().setValue(COL_EVENTID, value);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(COL_ATTENDEEID, value);
    }

    /**
     * Stored as 1 or 0. The view helper treats any value other than 1 as a check-in saved offline
     * that is still to be sent.
     */
    public void setCheckedIn(boolean value) {
        getDataMapper().setValue(COL_CHECKEDIN, value ? 1 : 0);
    }

    public void setNote(String value) {
        getDataMapper().setValue(COL_NOTE, value);
    }

}
