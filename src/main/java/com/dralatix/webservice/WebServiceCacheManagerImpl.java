/*
 * Stores, lists and deletes offline RPC requests as rows of the cachedRequest table. Every call
 * reaches the database through a new WebserviceCacheDBManagerImpl built on QMApplication.context.
 * That class keeps one static helper, so all calls share one open database. Rows come back in
 * insertion order, and the _id that cacheRequest returns is the key removeCachedRequest deletes
 * by.
 */
package com.dralatix.webservice;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.application.QMApplication;
import com.dralatix.core.networking.NetworkTrustedDomainManager;

import javax.inject.Inject;

/**
 * The web-service cache over WebserviceCacheDBManagerImpl (the application Context's database).
 */
public class WebServiceCacheManagerImpl implements WebserviceCacheManagerInterface {

    private final NetworkTrustedDomainManager mTrustedDomainManager;

    @Inject
    public WebServiceCacheManagerImpl(NetworkTrustedDomainManager trustedDomainManager) {
        mTrustedDomainManager = trustedDomainManager;
    }

    @Override
    public void clearCache() {
        // The DB manager's constructor calls getApplicationContext() on the context and would
        // throw on null, so clearing is skipped when no context is set.
        if (QMApplication.context == null) {
            return;
        }
        getDB().delete(WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST, null, null);
    }

    @Override
    public long cacheRequest(String callbackId, String appId, String url, String method, String params, String headers) {
        ContentValues values = new ContentValues();
        values.put("callbackId", callbackId);
        values.put("appId", appId);
        values.put("url", url);
        values.put("method", method);
        values.put("params", params);
        values.put("headers", headers);
        values.put("createdAt", System.currentTimeMillis());
        // Returns the new row's _id, or -1 if SQLite could not insert the row.
        return getDB().insert(WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST, null, values);
    }

    @Override
    public Cursor getCachedRequests() {
        // The autoincrement _id sorts rows oldest first. The caller owns the returned Cursor and
        // must close it.
        return getDB().query(WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST, null, null, null, null, null, "_id");
    }

    @Override
    public void removeCachedRequest(long id) {
        getDB().delete(WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST, "_id = ?", new String[]{String.valueOf(id)});
    }

    private SQLiteDatabase getDB() {
        // Creating a manager on each call costs little, since the helper and its connection are
        // static and shared.
        return new WebserviceCacheDBManagerImpl(QMApplication.context).getDB();
    }
}
