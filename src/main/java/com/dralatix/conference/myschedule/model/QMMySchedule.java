/*
 * Ties one row of the MySchedule table to the QMObject base. The constructors only hand their
 * arguments on to that base: an empty entry, a cursor row, a cursor position, a string key or a
 * local long id. The two overrides name the database and table the row lives in, and the setters
 * put column values into the base's data mapper.
 */
package com.dralatix.conference.myschedule.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One entry (session or meeting) of the user's schedule (UserInfoDB table MySchedule).
 */
public class QMMySchedule extends QMObject {

    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "MySchedule";

    /**
     * These column names are shared with MyScheduleDAO's SQL and with the JSON keys that
     * getMySchedule reads from the server's rows, so renaming one breaks those lookups.
     */
    public static final String COL_MYSCHEDULEID = "myScheduleId";
    public static final String COL_ATTENDEEID = "attendeeId";
    public static final String COL_OBJECTID = "objectId";
    public static final String COL_OBJECTTYPE = "objectType";

    public QMMySchedule(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMMySchedule(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMMySchedule(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMMySchedule(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    /**
     * MyScheduleDAO uses this form with the local id that findLocalId found, and uses the
     * two-argument form when no row matched.
     */
    public QMMySchedule(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
     * Unlike objectId, myScheduleId is the key column of this table; objectId holds the id of the
     * session or meeting that the entry points to.
     */
    public String getObjectIdColumnName() {
        return COL_MYSCHEDULEID;
    }

    /**
     * Writes the referenced object's id, not the entry's own key; MyScheduleDAO fills this
     * together with type and attendee on a new entry.
     */
    public void setObjectId(String value) {
        getDataMapper().setValue(COL_OBJECTID, value);
    }

    public void setObjectType(String value) {
        getDataMapper().setValue(COL_OBJECTTYPE, value);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(COL_ATTENDEEID, value);
    }

    /**
     * Marks the entry inactive and saves it.
     */
    public void inActivate() throws Exception {
        // The flag is set before save so the stored row no longer matches queries on isActive = 1,
        // while the DAO's lookup by object, type and attendee still finds it.
        setIsActive(false);
        save();
    }

}
