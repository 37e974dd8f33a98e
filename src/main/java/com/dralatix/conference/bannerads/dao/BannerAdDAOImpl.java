/*
 * Reads banner ads from the event database. getListingData returns the active rows ordered by sort
 * order. convertToList walks a cursor by index and wraps each row in a QMBannerAd bound to this
 * DAO's database context and manager.
 */
package com.dralatix.conference.bannerads.dao;

import android.database.Cursor;

import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.conference.social.dao.QMLocalTableDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

import java.util.ArrayList;

public class BannerAdDAOImpl extends QMLocalTableDAO implements BannerAdDAO {

    public BannerAdDAOImpl(QMContext qmContext, QMLocaleManager localeManager, QMDatabaseManager dbManager) {
        super(qmContext, localeManager, dbManager);
    }

    @Override
    public Cursor getListingData() {
        // _id breaks ties, so ads with the same sortOrder come back in the same order every time.
        return query(QMBannerAd.DB_NAME,
                "SELECT * FROM " + QMBannerAd.TABLE_NAME + " WHERE isActive = ? ORDER BY " + QMBannerAd.COL_SORTORDER + ", _id",
                "1");
    }

    @Override
    public ArrayList<QMBannerAd> convertToList(Cursor cursor) {
        ArrayList<QMBannerAd> bannerAds = new ArrayList<QMBannerAd>();
        // A null cursor and an empty cursor both yield an empty list.
        if (cursor != null) {
            for (int position = 0; position < cursor.getCount(); position++) {
                // Each ad receives the cursor and its index instead of this loop moving the
                // cursor.
                bannerAds.add(new QMBannerAd(getDbContext(), getDBManager(), cursor, position));
            }
        }
        return bannerAds;
    }
}
