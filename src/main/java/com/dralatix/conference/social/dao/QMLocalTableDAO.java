package com.dralatix.conference.social.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

/**
 * Shared ground of the DAOs of the social, gallery, banner-ad, speak-out, speaker and sponsor
 * features: the event's database context in its selected locale, the database manager, and
 * parameterised queries (values always go in as selection arguments).
 */
public abstract class QMLocalTableDAO {

    private final QMContext mQMContext;
    private final QMLocaleManager mLocaleManager;
    private final QMDatabaseManager mDBManager;

    protected QMLocalTableDAO(QMContext qmContext, QMLocaleManager localeManager, QMDatabaseManager dbManager) {
        mQMContext = qmContext;
        mLocaleManager = localeManager;
        mDBManager = dbManager;
    }

    public QMDBContext getDbContext() {
        String appId = mQMContext != null ? mQMContext.getAppId() : null;
        String locale = mLocaleManager != null ? mLocaleManager.getSelectedLocale() : null;
        return new QMDBContext(appId, locale);
    }

    public QMDatabaseManager getDBManager() {
        return mDBManager;
    }

    protected Cursor query(String dbName, String sql, String... selectionArgs) {
        return mDBManager.getQMDatabase(getDbContext(), dbName).rawQuery(sql, selectionArgs);
    }
}
