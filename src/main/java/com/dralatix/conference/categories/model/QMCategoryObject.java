/*
 * Row model for the Categories table of ConferenceDB on top of QMObject. The constructors pass an
 * empty state, a cursor row, a string category id or a long id straight to the base class.
 * getTableName and getDbName point the base at that table, and the two getters read title and
 * categoryId through the data mapper.
 */
package com.dralatix.conference.categories.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One category of a categorized list (ConferenceDB table Categories).
 */
public class QMCategoryObject extends QMObject {

    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "Categories";

    public static final String COL_CATEGORYID = "categoryId";
    public static final String COL_TITLE = "title";

    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
     * categoryId is the object id column; it is the value getCategoryId returns and the one
     * CategoryDAO.init(String) passes to the String constructor.
     */
    public String getObjectIdColumnName() {
        return COL_CATEGORYID;
    }

    public String getTitle() {
        return getDataMapper().getString(COL_TITLE);
    }

    public String getCategoryId() {
        return getDataMapper().getString(COL_CATEGORYID);
    }

}
