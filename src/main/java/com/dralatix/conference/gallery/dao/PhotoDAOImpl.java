package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.dao.QMLocalTableDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

public class PhotoDAOImpl extends QMLocalTableDAO implements PhotoDAO {

    private static final String ORDER = " ORDER BY " + QMPhoto.COL_SORTORDER + ", _id";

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
        return query(QMPhoto.DB_NAME,
                "SELECT * FROM " + QMPhoto.TABLE_NAME + " WHERE isActive = ?" + ORDER, "1");
    }

    @Override
    public Cursor getListingData(String galleryId) {
        return query(QMPhoto.DB_NAME,
                "SELECT * FROM " + QMPhoto.TABLE_NAME + " WHERE isActive = ? AND " + QMPhoto.COL_GALLERYID + " = ?" + ORDER,
                "1", galleryId);
    }
}
