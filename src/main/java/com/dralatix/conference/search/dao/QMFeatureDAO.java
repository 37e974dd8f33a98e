package com.dralatix.conference.search.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;

/**
 * Common ground of the feature DAOs (attendees, documents, sessions, schedule, ...): the database
 * context of the event in its selected locale, the database manager, and parameterised queries.
 */
public abstract class QMFeatureDAO {

    private final QMContext mQMContext;
    private final QMLocaleAccessor mLocaleAccessor;
    private final QMDatabaseManager mDBManager;

    public QMFeatureDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        mQMContext = qmContext;
        mLocaleAccessor = localeAccessor;
        mDBManager = dbManager;
    }

    public QMContext getQMContext() {
        return mQMContext;
    }

    /**
     * The event's database context for its currently selected locale.
     */
    public QMDBContext getDbContext() {
        String locale = null;
        if (mLocaleAccessor instanceof QMLocaleManager) {
            locale = ((QMLocaleManager) mLocaleAccessor).getSelectedLocale();
        }
        return new QMDBContext(mQMContext != null ? mQMContext.getAppId() : null, locale);
    }

    public QMDatabaseManager getDBManager() {
        return mDBManager;
    }

    protected SQLiteDatabase getDatabase(String dbName) {
        return mDBManager.getQMDatabase(getDbContext(), dbName);
    }

    /**
     * Runs a query whose values are all passed as selection arguments.
     */
    protected Cursor rawQuery(String dbName, String sql, String... selectionArgs) {
        String[] args = selectionArgs != null ? selectionArgs.clone() : null;
        if (args != null) {
            // SQLite refuses null bind values; a missing value matches no stored text.
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) {
                    args[i] = "";
                }
            }
        }
        return getDatabase(dbName).rawQuery(sql, args);
    }

    /**
     * True for an open cursor.
     */
    public boolean isValidData(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    /**
     * The local row id (_id) of the first row of the table matching the where clause, or -1.
     */
    protected long findLocalId(String dbName, String table, String whereClause, String... selectionArgs) {
        Cursor cursor = rawQuery(dbName, "SELECT _id FROM " + table + " WHERE " + whereClause, selectionArgs);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
