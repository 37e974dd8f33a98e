/*
 * Row model for the MyContactExchange table, which lives in UserInfoDB rather than ConferenceDB.
 * The constructors pass their arguments straight to QMObject, and getTableName and getDbName
 * direct the base class to that table. setNote is the only mutator, writing the note column
 * through the data mapper.
 */
package com.dralatix.conference.contactexchange.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One contact exchanged by the user (UserInfoDB table MyContactExchange).
 */
public class QMMyContactExchange extends QMObject {

    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "MyContactExchange";

    public static final String COL_EXCHANGELOGID = "exchangeLogId";
    public static final String COL_NOTE = "note";

    public QMMyContactExchange(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMMyContactExchange(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMMyContactExchange(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMMyContactExchange(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMMyContactExchange(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
     * exchangeLogId is the object id column; MyContactExchangeDAO.init(String) and the component's
     * initMyRecord pass it in as a string.
     */
    public String getObjectIdColumnName() {
        return COL_EXCHANGELOGID;
    }

    /**
     * Sets the note in the data mapper only; nothing in this method writes it to the database.
     */
    public void setNote(String value) {
        getDataMapper().setValue(COL_NOTE, value);
    }

}
