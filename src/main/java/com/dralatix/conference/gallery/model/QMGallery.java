/*
 * Row object for one gallery. It gives the QMObject base ConferenceDB, the Galleries table and
 * galleryId as id column. Its getters read the title, description and small image URL from the row
 * through the data mapper. It can be built empty, from a cursor at a position, from a gallery id
 * string, or from a row id, the form GalleryDAOImpl.init uses.
 */
package com.dralatix.conference.gallery.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One photo gallery of the event (ConferenceDB table Galleries).
 */
public class QMGallery extends QMObject {

    /**
     * Public so GalleryDAOImpl queries the same database and table.
     */
    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "Galleries";

    public static final String COL_GALLERYID = "galleryId";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_SMALLIMAGEURL = "smallImageUrl";
    /**
     * These two columns have no getters here; GalleryDAOImpl uses them in its queries and tests
     * allowUserUpload against "1".
     */
    public static final String COL_ALLOWUSERUPLOAD = "allowUserUpload";
    public static final String COL_SORTORDER = "sortOrder";

    public QMGallery(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMGallery(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMGallery(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMGallery(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
        return COL_GALLERYID;
    }

    public String getGalleryId() {
        return getDataMapper().getString(COL_GALLERYID);
    }

    public String getTitle() {
        return getDataMapper().getString(COL_TITLE);
    }

    public String getDescription() {
        return getDataMapper().getString(COL_DESCRIPTION);
    }

    public String getSmallImageUrl() {
        return getDataMapper().getString(COL_SMALLIMAGEURL);
    }
}
