package com.dralatix.conference.disclaimer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

/**
 * Disclaimer rows in the event's ConferenceDB for its selected locale. A disclaimer fetched from
 * the server may be stored without its server id, so "the active disclaimer" is the newest active
 * row.
 */
public class DisclaimerDAOImpl implements DisclaimerDAO {

    private static final String TABLE_NAME = "Disclaimers";
    private static final String DB_NAME = "ConferenceDB";

    private final QMContext mQMContext;
    private final QMLocaleManager mLocaleManager;
    private final QMDatabaseManager mDatabaseManager;

    public DisclaimerDAOImpl(QMContext qmContext, QMLocaleManager localeManager, QMDatabaseManager databaseManager) {
        mQMContext = qmContext;
        mLocaleManager = localeManager;
        mDatabaseManager = databaseManager;
    }

    /**
     * Built on each use, so a locale switch is followed.
     */
    private QMDBContext getDbContext() {
        return new QMDBContext(mQMContext.getAppId(), mLocaleManager.getSelectedLocale());
    }

    @Override
    public QMDisclaimer init(String disclaimerId) {
        return new QMDisclaimer(getDbContext(), mDatabaseManager, disclaimerId);
    }

    @Override
    public QMDisclaimer init() {
        return new QMDisclaimer(getDbContext(), mDatabaseManager);
    }

    @Override
    public Cursor getListingData() {
        SQLiteDatabase db = mDatabaseManager.getQMDatabase(getDbContext(), DB_NAME);
        return db.query(TABLE_NAME, null, "isActive = ?", new String[]{"1"}, null, null, "_id DESC");
    }

    @Override
    public QMDisclaimer init(Cursor listingData) {
        if (listingData != null && listingData.getCount() > 0) {
            return new QMDisclaimer(getDbContext(), mDatabaseManager, listingData, 0);
        }
        return init();
    }
}
