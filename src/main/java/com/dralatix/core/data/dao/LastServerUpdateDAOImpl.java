/*
 * Reads, writes and clears last-update times keyed by attendee, kind and locale in the event's
 * UserInfoDB. The database is resolved on each call from the event context and the currently
 * selected locale. Every key part goes through orEmpty, so writes and lookups agree on the stored
 * form. Writes replace any clashing row, and reads return 0 when nothing matches.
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
 * Last-update times in the table LastServerUpdates of the event's UserInfoDB (attendeeId, type,
 * locale, lastUpdate; a null attendee or locale is stored as "").
 */
public class LastServerUpdateDAOImpl implements LastServerUpdateDAO {

    static final String DB_NAME = "UserInfoDB";
    static final String TABLE_NAME = "LastServerUpdates";
    static final String COL_ATTENDEEID = "attendeeId";
    static final String COL_TYPE = "type";
    static final String COL_LOCALE = "locale";
    static final String COL_LASTUPDATE = "lastUpdate";

    private final QMContext mQMContext;
    private final QMLocaleAccessor mLocaleAccessor;
    private final QMDatabaseManager mDBManager;

    public LastServerUpdateDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        mQMContext = qmContext;
        mLocaleAccessor = localeAccessor;
        mDBManager = dbManager;
    }

    private SQLiteDatabase getDatabase() {
        return mDBManager.getQMDatabase(QMBaseDAO.createDbContext(mQMContext, mLocaleAccessor), DB_NAME);
    }

    private static String orEmpty(String value) {
        // SQL "= ?" never matches NULL, so null is stored and searched as "";
        // setLastServerUpdate(null, "project", null, 1000) stores ("", "project", "", 1000), which
        // getLastServerUpdate(null, "project", null) then finds.
        return value == null ? "" : value;
    }

    /**
     * The stored time, 0 when there is none.
     */
    @Override
    public long getLastServerUpdate(String attendeeId, String type, String locale) {
        Cursor c = getDatabase().query(TABLE_NAME, new String[]{COL_LASTUPDATE},
                COL_ATTENDEEID + " = ? AND " + COL_TYPE + " = ? AND " + COL_LOCALE + " = ?",
                new String[]{orEmpty(attendeeId), orEmpty(type), orEmpty(locale)}, null, null, null, "1");
        try {
            // Reads at most one row, because the limit is "1"; asking for attendee "a1" when only
            // the row above exists returns 0.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    @Override
    public void setLastServerUpdate(String attendeeId, String type, String locale, long lastUpdate) {
        ContentValues values = new ContentValues();
        values.put(COL_ATTENDEEID, orEmpty(attendeeId));
        values.put(COL_TYPE, orEmpty(type));
        values.put(COL_LOCALE, orEmpty(locale));
        values.put(COL_LASTUPDATE, lastUpdate);
        // CONFLICT_REPLACE replaces a row that clashes on a unique or primary key instead of
        // failing.
        getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Forgets every stored time, so the next updates fetch everything again.
     */
    @Override
    public void clearTable() {
        // A null where clause deletes every row in this database's table, after which every lookup
        // returns 0.
        getDatabase().delete(TABLE_NAME, null, null);
    }
}
