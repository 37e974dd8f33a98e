/*
 * Maps one lead row of MyLeadGeneration in UserInfoDB onto QMObject. This class gives the base
 * class the database, the table and the leadGenLogId object-id column, and adds a note setter. The
 * constructors differ in how the row is found: new and empty, from a cursor, from a cursor
 * position, by leadGenLogId or by local id.
 */
package com.dralatix.conference.leadgeneration.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One lead captured by the user (UserInfoDB table MyLeadGeneration).
 */
public class QMMyLeadGeneration extends QMObject {

    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "MyLeadGeneration";

    /**
     * The server's id of a lead; it is also passed to the pin-code base component as the record-id
     * column.
     */
    public static final String COL_LEADGENLOGID = "leadGenLogId";
    public static final String COL_NOTE = "note";

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMMyLeadGeneration(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
        return COL_LEADGENLOGID;
    }

    public void setNote(String value) {
        getDataMapper().setValue(COL_NOTE, value);
    }

}
