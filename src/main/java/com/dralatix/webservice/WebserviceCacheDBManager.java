package com.dralatix.webservice;

import android.database.sqlite.SQLiteDatabase;

/**
 * The database the web-service cache keeps its requests in.
 */
public interface WebserviceCacheDBManager {

    /** Deletes the database; the next getDB() creates it empty. */
    void resetDB();

    /** The open database, created on first use. */
    SQLiteDatabase getDB();
}
