/*
 * Maps one row of the favourites table to a QMObject by naming the database, table and id column.
 * Its setters write attendee, object type and object id into the data mapper, which save then
 * stores. The DAO's init fills these three on a new object or loads an existing row by its local
 * id. inActivate turns a row off rather than deleting it, so a later add can reuse the same row.
 */
package com.dralatix.conference.myfavourites.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One item the user saved as a favourite, e.g. a document in My Documents (UserInfoDB table MyFavorites).
 */
public class QMMyFavorite extends QMObject {

    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "MyFavorites";

    /**
     * These column names are also the JSON keys the sync reads from each server row.
     */
    public static final String COL_MYFAVORITEID = "myFavoriteId";
    public static final String COL_ATTENDEEID = "attendeeId";
    public static final String COL_OBJECTID = "objectId";
    public static final String COL_OBJECTTYPE = "objectType";

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMMyFavorite(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
     * The favourite's own id column, distinct from objectId, which holds the id of the favourited
     * item.
     */
    public String getObjectIdColumnName() {
        return COL_MYFAVORITEID;
    }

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
     * Marks the favourite removed and stores it; a failed write is thrown unchecked, because one
     * caller (removing from My Documents) lets it go up.
     */
    public void inActivate() {
        // The active flag is set before saving, so the stored row is the inactive one; the row is
        // kept, not deleted.
        setIsActive(false);
        try {
            save();
        } catch (Exception e) {
            throw new IllegalStateException("Could not remove the favourite " + getObjectId(), e);
        }
    }

}
