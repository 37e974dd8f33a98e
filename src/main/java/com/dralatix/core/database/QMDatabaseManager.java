package com.dralatix.core.database;

import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.data.QMDBContext;

/**
 * Opens, hands out and closes the databases of an event (ConferenceDB, UserInfoDB, SnapAppDB).
 */
public interface QMDatabaseManager {

    /**
     * The open database dbName of the context's event and locale, created from
     * assets/schema/&lt;dbName&gt;/*.sql on first open.
     */
    SQLiteDatabase getQMDatabase(QMDBContext dbContext, String dbName);

    /**
     * Closes every open database of the context's event and locale.
     */
    void closeDBsForContext(QMDBContext dbContext);

    /**
     * Makes the context's locale the one in use for its event: the databases of the event's other
     * locales are closed, the context's databases are opened.
     */
    void swapDatabase(QMDBContext dbContext);
}
