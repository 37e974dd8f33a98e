/*
 * Wraps one row of the BannerAds table in ConferenceDB and can only be built from a cursor and a
 * row index. The getters read the banner id, image URL, link and rotate interval through the data
 * mapper by column name. getDbName, getTableName and getObjectIdColumnName give the row's
 * database, table and id column.
 */
package com.dralatix.conference.bannerads.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One banner ad (ConferenceDB table BannerAds): an image, the link a tap opens, and how long it
 * stays on screen (rotateInterval, seconds; 0 = keep the current interval).
 */
public class QMBannerAd extends QMObject {

    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "BannerAds";

    public static final String COL_BANNERADID = "bannerAdId";
    public static final String COL_IMAGEURL = "imageUrl";
    public static final String COL_LINK = "link";
    public static final String COL_ROTATEINTERVAL = "rotateInterval";
    /**
     * Read by BannerAdDAOImpl's ORDER BY rather than by a getter in this class.
     */
    public static final String COL_SORTORDER = "sortOrder";

    public QMBannerAd(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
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
        return COL_BANNERADID;
    }

    public String getBannerAdId() {
        return getDataMapper().getString(COL_BANNERADID);
    }

    public String getImageUrl() {
        return getDataMapper().getString(COL_IMAGEURL);
    }

    public String getLink() {
        return getDataMapper().getString(COL_LINK);
    }

    /**
     * Returns the stored integer as is; this getter applies no default when it is 0.
     */
    public int getRotateInterval() {
        return getDataMapper().getInt(COL_ROTATEINTERVAL);
    }
}
