package com.dralatix.webservice;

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
        if (QMApplication.context == null) {
            return;
        }
        new WebserviceCacheDBManagerImpl(QMApplication.context).getDB()
                .delete(WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST, null, null);
    }
}
