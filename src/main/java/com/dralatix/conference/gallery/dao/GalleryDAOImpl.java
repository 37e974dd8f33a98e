/*
 * Runs the gallery queries on ConferenceDB through the QMLocalTableDAO base and wraps the rows as
 * QMGallery.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.social.dao.QMLocalTableDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

public class GalleryDAOImpl extends QMLocalTableDAO implements GalleryDAO {

    public GalleryDAOImpl(QMContext qmContext, QMLocaleManager localeManager, QMDatabaseManager dbManager) {
        super(qmContext, localeManager, dbManager);
    }

    @Override
    public QMGallery init(long rowId) {
        return new QMGallery(getDbContext(), getDBManager(), rowId);
    }

    @Override
    public QMGallery init(Cursor cursor, int position) {
        return new QMGallery(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public Cursor getListingData() {
        // Sorted by sortOrder, then by title ignoring case: galleries "beta" and "Alpha" with the
        // same sortOrder list Alpha first.
        return query(QMGallery.DB_NAME,
                "SELECT * FROM " + QMGallery.TABLE_NAME + " WHERE isActive = ? ORDER BY "
                        + QMGallery.COL_SORTORDER + ", " + QMGallery.COL_TITLE + " COLLATE NOCASE",
                "1");
    }

    @Override
    public boolean isUserUploadEnabled() {
        // LIMIT 1 is enough, since all that matters is whether such a row exists.
        Cursor cursor = query(QMGallery.DB_NAME,
                "SELECT _id FROM " + QMGallery.TABLE_NAME + " WHERE isActive = ? AND "
                        + QMGallery.COL_ALLOWUSERUPLOAD + " = ? LIMIT 1",
                "1", "1");
        // The cursor is closed in finally, even when getCount throws.
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
