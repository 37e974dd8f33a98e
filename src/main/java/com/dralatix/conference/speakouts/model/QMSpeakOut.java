/*
 * Maps one row of the SpeakOuts table in ConferenceDB onto a QMObject, naming the table, database
 * and id column and reading attendee, content and sent time through the data mapper. It can be
 * created empty, from an id or from a cursor position, which are the three ways the speak-out
 * DAO's init methods build it.
 */
package com.dralatix.conference.speakouts.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One speak-out (short public post by an attendee), stored in ConferenceDB table SpeakOuts.
 */
public class QMSpeakOut extends QMObject {

    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "SpeakOuts";

    /**
     * SpeakOutDAOImpl passes this to its not-reported filter as the column that identifies a
     * speak-out.
     */
    public static final String COL_SPEAKOUTID = "speakOutId";
    public static final String COL_ATTENDEEID = "attendeeId";
    public static final String COL_CONTENT = "content";
    public static final String COL_SENTTIME = "sentTime";

    public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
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
        return COL_SPEAKOUTID;
    }

    public String getAttendeeId() {
        return getDataMapper().getString(COL_ATTENDEEID);
    }

    public String getContent() {
        return getDataMapper().getString(COL_CONTENT);
    }

    /**
     * Time the speak-out was sent, as stored (number).
     */
    public long getSentTime() {
        // The column is read as text and parsed, so a missing, empty or non-numeric value yields
        // 0; for example "1700" gives 1700 and "abc" gives 0.
        String value = getDataMapper().getString(COL_SENTTIME);
        if (value == null || value.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public String toString() {
        // Only the id is shown, for example QMSpeakOut{abc}.
        return "QMSpeakOut{" + getDataMapper().getString(COL_SPEAKOUTID) + "}";
    }
}
