/*
 * Maps one row of the ConferenceDB Events table to getters. QMObject does the loading (by eventId,
 * local row id or cursor position) and provides getDataMapper(). This class tells QMObject the
 * database, table and id column. Each getter reads its COL_ column through the data mapper, and
 * getAllowSessionQA turns the integer column into a flag.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One session of the event (ConferenceDB table Events). eventDate is text "yyyy-MM-dd"; startTime and endTime are text "HH:mm:ss".
 */
public class QMEvent extends QMObject {

    /**
     * EventDAOImpl builds its SQL from these two names, so changing them moves both the model and
     * the DAO queries.
     */
    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "Events";

    /**
     * The column getObjectIdColumnName names as this object's id.
     */
    public static final String COL_EVENTID = "eventId";
    public static final String COL_ADDITIONALFIELD1 = "additionalField1";
    public static final String COL_ADDITIONALFIELD2 = "additionalField2";
    public static final String COL_ADDITIONALFIELD3 = "additionalField3";
    public static final String COL_ADDITIONALFIELD4 = "additionalField4";
    public static final String COL_ADDITIONALFIELD5 = "additionalField5";
    public static final String COL_ALLOWSESSIONQA = "allowSessionQA";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_ENDTIME = "endTime";
    public static final String COL_EVENTDATE = "eventDate";
    public static final String COL_LOCATION = "location";
    public static final String COL_STARTTIME = "startTime";
    public static final String COL_TITLE = "title";

    /**
     * An object with neither id nor cursor; EventDAOImpl returns one when no session has the given
     * check-in code.
     */
    public QMEvent(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMEvent(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    /**
     * Takes the row at the given position of the cursor; EventDAOImpl and the list adapters use
     * this form.
     */
    public QMEvent(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMEvent(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMEvent(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
     * Names eventId as the id column, not the local row id that the long constructor takes.
     */
    public String getObjectIdColumnName() {
        return COL_EVENTID;
    }

    public String getEventId() {
        return getDataMapper().getString(COL_EVENTID);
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
     * Text "yyyy-MM-dd"; isEventOnNow joins it with a space to the start or end time and parses
     * the result.
     */
    public String getEventDate() {
        return getDataMapper().getString(COL_EVENTDATE);
    }

    /**
     * Text "HH:mm:ss", combined with getEventDate for the session start.
     */
    public String getStartTime() {
        return getDataMapper().getString(COL_STARTTIME);
    }

    /**
     * Same form as getStartTime; parsed on the same date as the start.
     */
    public String getEndTime() {
        return getDataMapper().getString(COL_ENDTIME);
    }

    /**
     * Only a stored 1 means Q&A is allowed; 0 or any other number gives false.
     */
    public boolean getAllowSessionQA() {
        return getDataMapper().getInt(COL_ALLOWSESSIONQA) == 1;
    }

    /**
     * The five additional fields are returned as stored text; nothing here gives them a meaning.
     */
    public String getAdditionalField1() {
        return getDataMapper().getString(COL_ADDITIONALFIELD1);
    }

    public String getAdditionalField2() {
        return getDataMapper().getString(COL_ADDITIONALFIELD2);
    }

    public String getAdditionalField3() {
        return getDataMapper().getString(COL_ADDITIONALFIELD3);
    }

    public String getAdditionalField4() {
        return getDataMapper().getString(COL_ADDITIONALFIELD4);
    }

    public String getAdditionalField5() {
        return getDataMapper().getString(COL_ADDITIONALFIELD5);
    }

}
