/*
 * Opens the WebserviceCacheDB SQLite database, which holds the single cachedRequest table. All
 * instances go through one OpenHelper held in a static field and guarded by a static lock, so they
 * share one connection. getDB creates the helper lazily, and resetDB closes it, clears it and
 * deletes the file, so the next getDB rebuilds the table through onCreate. A version change drops
 * the table, losing every kept request.
 */
package com.dralatix.webservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The web-service cache database (WebserviceCacheDB): one table, cachedRequest, with a row per
 * request kept while offline.
 */
public class WebserviceCacheDBManagerImpl implements WebserviceCacheDBManager {

    static final String DB_NAME = "WebserviceCacheDB";
    /**
     * Raising this runs onUpgrade, which drops and recreates the table, emptying it.
     */
    static final int DB_VERSION = 1;
    public static final String TABLE_CACHED_REQUEST = "cachedRequest";

    /**
     * AUTOINCREMENT keeps _id values rising and never reused, which the _id ordering of cached
     * requests depends on.
     */
    private static final String CREATE_CACHED_REQUEST = "CREATE TABLE IF NOT EXISTS " + TABLE_CACHED_REQUEST + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "callbackId TEXT, "
            + "appId TEXT, "
            + "url TEXT, "
            + "method TEXT, "
            + "params TEXT, "
            + "headers TEXT, "
            + "createdAt INTEGER)";

    /**
     * The lock is static because it must guard the static sHelper across all instances.
     */
    private static final Object LOCK = new Object();
    private static OpenHelper sHelper;

    private final Context mContext;

    public WebserviceCacheDBManagerImpl(Context context) {
        // Holding the application context lets the static helper outlive any activity that was
        // passed in. The given context is used when it has none.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    public void resetDB() {
        synchronized (LOCK) {
            if (sHelper != null) {
                // The helper is closed and cleared before the file is deleted, so getDB cannot
                // hand out a connection to the deleted database.
                sHelper.close();
                sHelper = null;
            }
            mContext.deleteDatabase(DB_NAME);
        }
    }

    @Override
    public SQLiteDatabase getDB() {
        synchronized (LOCK) {
            if (sHelper == null) {
                sHelper = new OpenHelper(mContext);
            }
            // The first call creates the file and runs onCreate. Later calls return the helper's
            // cached database while it stays open.
            return sHelper.getWritableDatabase();
        }
    }

    static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_CACHED_REQUEST);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHED_REQUEST);
            onCreate(db);
        }
    }
}
