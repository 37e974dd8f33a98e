package com.dralatix.core.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;

/**
 * Base of the DAOs that hand out row models: the event's database context in its selected
 * locale, the database manager, and queries.
 */
public abstract class QMBaseDAO {

    private final QMContext mQMContext;
    private final QMLocaleAccessor mLocaleAccessor;
    private final QMDatabaseManager mDBManager;

    public QMBaseDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        mQMContext = qmContext;
        mLocaleAccessor = localeAccessor;
        mDBManager = dbManager;
    }

    /**
     * The model of the cursor's row at position.
     */
    public abstract QMObject init(Cursor cursor, int position);

    /**
     * True when the cursor's current row (its first row while it stands before the first or after
     * the last, as a list's freshly loaded data does) is a row of this DAO's models (it carries
     * their server id). The cursor is left where it stood.
     */
    public boolean isValidData(Cursor cursor) {
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            return false;
        }
        int position = cursor.getPosition();
        QMObject object = init(cursor, cursor.isBeforeFirst() || cursor.isAfterLast() ? 0 : position);
        cursor.moveToPosition(position);
        String objectId = object != null ? object.getObjectId() : null;
        return objectId != null && objectId.length() > 0;
    }

    public QMContext getQMContext() {
        return mQMContext;
    }

    /**
     * The event's database context in its currently selected locale.
     */
    public QMDBContext getDbContext() {
        return createDbContext(mQMContext, mLocaleAccessor);
    }

    public QMDatabaseManager getDBManager() {
        return mDBManager;
    }

    public QMDatabaseQuery createQuery(QMDBContext dbContext, String dbName) {
        return new QMDatabaseQuery(mDBManager, dbContext, dbName);
    }

    protected SQLiteDatabase getDatabase(String dbName) {
        return mDBManager.getQMDatabase(getDbContext(), dbName);
    }

    /**
     * The database context of an event in the locale its accessor has selected.
     */
    public static QMDBContext createDbContext(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        String locale = null;
        if (localeAccessor instanceof QMLocaleManager) {
            locale = ((QMLocaleManager) localeAccessor).getSelectedLocale();
        }
        return new QMDBContext(qmContext != null ? qmContext.getAppId() : null, locale);
    }
}
