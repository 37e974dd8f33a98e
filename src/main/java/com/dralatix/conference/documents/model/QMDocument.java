/*
 * Wraps one row of the Documents table in ConferenceDB with typed, mostly read-only access. The
 * QMObject base loads the row, and each getter reads one column through its data mapper. The
 * public column names let other code refer to the same columns.
 */
package com.dralatix.conference.documents.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One document of the event (ConferenceDB table Documents).
 */
public class QMDocument extends QMObject {

    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "Documents";

    /**
     * The server id column. getObjectIdColumnName returns it and getDocumentId reads it.
     */
    public static final String COL_DOCUMENTID = "documentId";
    public static final String COL_DOCUMENTURL = "documentUrl";
    public static final String COL_SHAREABLE = "shareable";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_ATTENDEEID = "attendeeId";

    public QMDocument(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMDocument(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMDocument(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMDocument(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    /**
     * Loads by the local row id, the long that the list passes to the detail screen as the extra
     * ID.
     */
    public QMDocument(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
        return COL_DOCUMENTID;
    }

    public String getDocumentId() {
        return getDataMapper().getString(COL_DOCUMENTID);
    }

    public String getDocumentUrl() {
        return getDataMapper().getString(COL_DOCUMENTURL);
    }

    public String getTitle() {
        return getDataMapper().getString(COL_TITLE);
    }

    public String getDescription() {
        return getDataMapper().getString(COL_DESCRIPTION);
    }

    /**
     * 1 means shareable; any other stored value reads as false.
     */
    public boolean getShareable() {
        return getDataMapper().getInt(COL_SHAREABLE) == 1;
    }

    /**
     * The only setter here; every other column is read-only through this class.
     */
    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(COL_ATTENDEEID, attendeeId);
    }
}
