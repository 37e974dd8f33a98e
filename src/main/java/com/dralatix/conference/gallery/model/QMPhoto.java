/*
 * Row object for one photo. It gives the QMObject base ConferenceDB, the Photos table and photoId
 * as id column. Its getters read the three image URLs, the caption and the attendee id from the
 * row. It can be built empty, from a cursor at a position, or from a photo id string, the form
 * PhotoDAOImpl.init uses.
 */
package com.dralatix.conference.gallery.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One photo of a gallery (ConferenceDB table Photos); comment is its caption, attendeeId the
 * attendee who contributed it.
 */
public class QMPhoto extends QMObject {

    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "Photos";

    /**
     * Also the column PhotoDAOImpl checks against reported content.
     */
    public static final String COL_PHOTOID = "photoId";
    /**
     * Ties a photo to its gallery; the per-gallery listing in PhotoDAOImpl filters on it.
     */
    public static final String COL_GALLERYID = "galleryId";
    public static final String COL_COMMENT = "comment";
    public static final String COL_ATTENDEEID = "attendeeId";
    public static final String COL_SMALLIMAGEURL = "smallImageUrl";
    public static final String COL_MEDIUMIMAGEURL = "mediumImageUrl";
    public static final String COL_LARGEIMAGEURL = "largeImageUrl";
    public static final String COL_SORTORDER = "sortOrder";

    public QMPhoto(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMPhoto(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMPhoto(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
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
        return COL_PHOTOID;
    }

    /**
     * The grid cell uses this URL first and falls back to the medium one when it is empty.
     */
    public String getSmallImageUrl() {
        return getDataMapper().getString(COL_SMALLIMAGEURL);
    }

    public String getMediumImageUrl() {
        return getDataMapper().getString(COL_MEDIUMIMAGEURL);
    }

    public String getLargeImageUrl() {
        return getDataMapper().getString(COL_LARGEIMAGEURL);
    }

    public String getComment() {
        return getDataMapper().getString(COL_COMMENT);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(COL_ATTENDEEID);
    }
}
