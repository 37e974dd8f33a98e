/*
 * Stores numeric container settings as text rows keyed by name and reads them back. Each call uses
 * the SnapAppDB resolved from the container's context and its currently selected locale. Writes
 * replace existing rows; reads parse the text back to a Long and fall back to the caller's
 * default.
 */
package com.dralatix.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Container settings in the SnapAppDB table ContainerSettings (settingKey, settingValue).
 */
public class ContainerSettingsDAOImpl implements ContainerSettingsDAO {

    static final String DB_NAME = "SnapAppDB";
    static final String TABLE_NAME = "ContainerSettings";
    static final String COL_KEY = "settingKey";
    static final String COL_VALUE = "settingValue";

    private final QMContext mQMContext;
    private final QMLocaleAccessor mLocaleAccessor;
    private final QMDatabaseManager mDBManager;

    public ContainerSettingsDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        mQMContext = qmContext;
        mLocaleAccessor = localeAccessor;
        mDBManager = dbManager;
    }

    private SQLiteDatabase getDatabase() {
        // Resolved again on every call, so reads and writes go to the database of the locale
        // selected at that moment.
        return mDBManager.getQMDatabase(QMBaseDAO.createDbContext(mQMContext, mLocaleAccessor), DB_NAME);
    }

    @Override
    public void setLongValue(String key, long value) {
        ContentValues values = new ContentValues();
        values.put(COL_KEY, key);
        values.put(COL_VALUE, String.valueOf(value));
        // CONFLICT_REPLACE removes any row that clashes on a unique or primary key before
        // inserting, so a clash overwrites instead of failing.
        getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public Long getLongValue(String key, Long defaultValue) {
        Cursor c = getDatabase().query(TABLE_NAME, new String[]{COL_VALUE}, COL_KEY + " = ?", new String[]{key}, null, null, null, "1");
        try {
            // Worked cases: a stored " 42" is trimmed and gives 42; "abc" throws
            // NumberFormatException and gives defaultValue; no row, or a NULL value, also gives
            // defaultValue.
            if (c.moveToFirst() && !c.isNull(0)) {
                return Long.parseLong(c.getString(0).trim());
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        } finally {
            // Runs on every path, including the early returns, so the cursor is always closed.
            c.close();
        }
        return defaultValue;
    }
}
