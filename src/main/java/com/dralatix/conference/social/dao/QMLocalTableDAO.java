package com.dralatix.conference.social.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMLocaleManager;

import java.util.List;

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

    /**
     * " AND idColumn NOT IN (?, ...)": leaves out the objects of that type which the logged-on user
     * reported (UserInfoDB MyFlaggedContent), whose ids are added to args; "" when there are none.
     */
    protected String andNotReported(String idColumn, String objectType, List<String> args) {
        QMQuickEvent event = mQMContext != null ? QMMultiEventManagerImpl.getInstance().getQuickEvent(mQMContext.getAppId()) : null;
        String attendeeId = event != null ? event.getQMUserManager().getUserAttendeeId() : "";
        StringBuilder placeholders = new StringBuilder();
        Cursor cursor = query("UserInfoDB", "SELECT objectId FROM MyFlaggedContent WHERE attendeeId = ? AND objectType = ?",
                attendeeId, objectType);
        try {
            while (cursor.moveToNext()) {
                placeholders.append(placeholders.length() == 0 ? "?" : ", ?");
                args.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return placeholders.length() == 0 ? "" : " AND " + idColumn + " NOT IN (" + placeholders + ")";
    }
}
