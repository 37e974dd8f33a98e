/*
 * Row object for one exhibitor. It gives the QMObject base its database, table and id column, and
 * its getters read company, booth number and image URL from the row through the data mapper. It
 * can be built from a cursor's current row, a cursor at a position, a row id or an exhibitor id
 * string.
 */
package com.dralatix.conference.exhibitors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * An exhibitor of the event.
 */
public class QMExhibitor extends QMObject {
    public static final String TABLE_NAME = "Exhibitors";
    /**
     * ExhibitorDAO also joins category links on this column through l.entityId.
     */
    public static final String OBJECT_ID_COLUMN = "exhibitorId";

    public QMExhibitor(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMExhibitor(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(dbContext, databaseManager, cursor, position);
    }

    public QMExhibitor(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
        super(dbContext, databaseManager, id);
    }

    public QMExhibitor(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
        super(dbContext, databaseManager, objectId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Has to match the database ExhibitorDAO queries, which is also ConferenceDB.
        return "ConferenceDB";
    }

    @Override
    public String getObjectIdColumnName() {
        return OBJECT_ID_COLUMN;
    }

    public String getCompany() {
        return getDataMapper().getString("company");
    }

    public String getBoothNumber() {
        return getDataMapper().getString("boothNumber");
    }

    public String getImageUrl() {
        return getDataMapper().getString("imageUrl");
    }
}
