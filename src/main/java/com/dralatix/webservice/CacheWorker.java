package com.dralatix.webservice;

import javax.inject.Inject;

/**
 * Sends the requests kept in the web-service cache. Member-injected through
 * WebserviceCacheManagerBaseDaggerModule; no caller of the first commit starts it.
 */
public class CacheWorker {

    @Inject
    WebserviceCacheManagerInterface mCacheManager;
}
