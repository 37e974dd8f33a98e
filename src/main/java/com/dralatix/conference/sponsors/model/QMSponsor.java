/*
 * Maps one row of the Sponsors table in ConferenceDB onto a QMObject, giving the table, database
 * and id column names and reading name, description and image URL through the data mapper. A
 * sponsor is built either from a cursor position or from a numeric id, which are the two ways
 * SponsorDAOImpl creates one.
 */
package com.dralatix.conference.sponsors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One sponsor of the event (ConferenceDB table Sponsors).
 */
public class QMSponsor extends QMObject {

    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "Sponsors";

    public static final String COL_SPONSORID = "sponsorId";
    public static final String COL_NAME = "name";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_IMAGEURL = "imageUrl";
    /**
     * SponsorDAOImpl uses this as the first sort key of every sponsor list; no getter here reads
     * it.
     */
    public static final String COL_SORTORDER = "sortOrder";

    public QMSponsor(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMSponsor(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
        return COL_SPONSORID;
    }

    public String getName() {
        return getDataMapper().getString(COL_NAME);
    }

    public String getDescription() {
        return getDataMapper().getString(COL_DESCRIPTION);
    }

    public String getImageUrl() {
        return getDataMapper().getString(COL_IMAGEURL);
    }
}
