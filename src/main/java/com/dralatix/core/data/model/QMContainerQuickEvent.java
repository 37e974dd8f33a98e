/*
 * Binds one row of the QuickEvents table in SnapAppDB to a QMObject. Column names are constants,
 * and the getters read them from the row's data mapper. QMMyContainerQuickEvent reuses these
 * columns, getters and the appId identity, but overrides the table and database names.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * One event of the container's event list (SnapAppDB table QuickEvents, filled by the container's
 * data update). Its server id is its app id. Dates are ISO text ("2024-05-01" or
 * "2024-05-01 09:00:00"); locales and languages are JSON arrays of the same length.
 */
public class QMContainerQuickEvent extends QMObject {

    /**
     * These are static constants, so the subclass's constants of the same names are separate
     * values. The table and database a row actually uses come from getTableName and getDbName,
     * which the subclass overrides.
     */
    public static final String DB_NAME = "SnapAppDB";
    public static final String TABLE_NAME = "QuickEvents";

    /**
     * Each value is an SQL column name, and each annotation gives that column's Java type.
     * QuickEventDates writes startDate, endDate, sortOrder and name straight into its SQL, so
     * renaming one of those values here breaks the listing queries.
     */
    @QMTestColumn(type = String.class)
    public static final String COL_APPID = "appId";
    @QMTestColumn(type = String.class)
    public static final String COL_NAME = "name";
    @QMTestColumn(type = String.class)
    public static final String COL_DESCRIPTION = "description";
    @QMTestColumn(type = String.class)
    public static final String COL_LOCATION = "location";
    @QMTestColumn(type = String.class)
    public static final String COL_STARTDATE = "startDate";
    @QMTestColumn(type = String.class)
    public static final String COL_ENDDATE = "endDate";
    @QMTestColumn(type = String.class)
    public static final String COL_STATUS = "status";
    @QMTestColumn(type = String.class)
    public static final String COL_PLATFORMS = "platforms";
    @QMTestColumn(type = String.class)
    public static final String COL_LOCALES = "locales";
    @QMTestColumn(type = String.class)
    public static final String COL_LANGUAGES = "languages";
    @QMTestColumn(type = String.class)
    public static final String COL_DEFAULTLOCALE = "defaultLocale";
    @QMTestColumn(type = String.class)
    public static final String COL_ICONURL = "iconUrl";
    @QMTestColumn(type = String.class)
    public static final String COL_IMAGEURL = "imageUrl";
    /**
     * sortOrder is the only integer column here. Listing queries use it as the second sort key,
     * after the start or end day and before the name.
     */
    @QMTestColumn(type = Integer.class)
    public static final String COL_SORTORDER = "sortOrder";

    public QMContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager, String appId) {
        super(dbContext, dbManager, appId);
    }

    public QMContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    public QMContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper values) {
        super(dbContext, dbManager, values);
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
     * appId, not the local row id, is the column reported as identifying the object. The subclass
     * inherits this, so MyQuickEvents rows are keyed by the same server id.
     */
    @Override
    public String getObjectIdColumnName() {
        return COL_APPID;
    }

    /**
     * This getter, like the others, returns null when the row has no such column or the value is
     * SQL NULL. Integer values come back as text, for example "5".
     */
    public String getAppId() {
        return getDataMapper().getString(COL_APPID);
    }

    public String getName() {
        return getDataMapper().getString(COL_NAME);
    }

    public String getStatus() {
        return getDataMapper().getString(COL_STATUS);
    }

    public String getPlatforms() {
        return getDataMapper().getString(COL_PLATFORMS);
    }

    /**
     * The event's locales as JSON array text, e.g. ["en_US","fr_FR"].
     */
    public String getLocales() {
        // The JSON text is returned as stored and is not parsed, so a caller must handle null or
        // malformed text itself.
        return getDataMapper().getString(COL_LOCALES);
    }

    public String getDefaultLocale() {
        return getDataMapper().getString(COL_DEFAULTLOCALE);
    }
}
