/*
 * Runs photo queries on ConferenceDB and wraps the rows as QMPhoto. Both listings start from
 * active photos. andNotReported adds a clause that leaves out content flagged under the type
 * "Photos". Results sort by sortOrder.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.dao.QMLocalTableDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PhotoDAOImpl extends QMLocalTableDAO implements PhotoDAO {

    /**
     * _id breaks ties between equal sortOrder values, so repeated queries return the same order.
     */
    private static final String ORDER = " ORDER BY " + QMPhoto.COL_SORTORDER + ", _id";
    /** Type of a reported photo in MyFlaggedContent (as QMGalleryComponent stores it). */
    private static final String REPORTED_TYPE = "Photos";

    public PhotoDAOImpl(QMContext qmContext, QMLocaleManager localeManager, QMDatabaseManager dbManager) {
        super(qmContext, localeManager, dbManager);
    }

    @Override
    public QMPhoto init(String photoId) {
        return new QMPhoto(getDbContext(), getDBManager(), photoId);
    }

    @Override
    public QMPhoto init(Cursor cursor, int position) {
        return new QMPhoto(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public Cursor getListingData() {
        // singletonList cannot grow, so it is copied into an ArrayList that andNotReported
        // receives and may add to; the arguments must stay in placeholder order.
        List<String> args = new ArrayList<String>(Collections.singletonList("1"));
        String notReported = andNotReported(QMPhoto.COL_PHOTOID, REPORTED_TYPE, args);
        return query(QMPhoto.DB_NAME,
                "SELECT * FROM " + QMPhoto.TABLE_NAME + " WHERE isActive = ?" + notReported + ORDER, args.toArray(new String[0]));
    }

    @Override
    public Cursor getListingData(String galleryId) {
        // Arrays.asList is fixed size, hence the copy. The arguments bind as "1" for isActive,
        // then the gallery id, then whatever the not-reported clause added.
        List<String> args = new ArrayList<String>(Arrays.asList("1", galleryId));
        String notReported = andNotReported(QMPhoto.COL_PHOTOID, REPORTED_TYPE, args);
        return query(QMPhoto.DB_NAME,
                "SELECT * FROM " + QMPhoto.TABLE_NAME + " WHERE isActive = ? AND " + QMPhoto.COL_GALLERYID + " = ?" + notReported + ORDER,
                args.toArray(new String[0]));
    }
}
