package com.dralatix.webservice;

/**
 * The web-service cache: requests kept while offline, to be sent later.
 */
public interface WebserviceCacheManagerInterface {

    /** Drops every kept request. */
    void clearCache();
}
