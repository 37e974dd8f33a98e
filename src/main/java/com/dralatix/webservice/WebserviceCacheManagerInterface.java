package com.dralatix.webservice;

import android.database.Cursor;

/**
 * The web-service cache: requests kept while offline, to be sent later.
 */
public interface WebserviceCacheManagerInterface {

    /** Drops every kept request. */
    void clearCache();

    /**
     * Keeps an RPC request: the caller's callback key, the app id, the RPC URL, the method, its
     * parameters and headers as JSON. Returns the row id.
     */
    long cacheRequest(String callbackId, String appId, String url, String method, String params, String headers);

    /** The kept requests, oldest first (columns of the cachedRequest table). */
    Cursor getCachedRequests();

    /** Drops one kept request. */
    void removeCachedRequest(long id);
}
