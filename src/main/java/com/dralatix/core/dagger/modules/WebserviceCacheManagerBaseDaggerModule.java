/*
 * Supplies one webservice cache manager per graph, built around the trusted-domain manager, for
 * the cache worker, the cache network helper and the logon component.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.webservice.CacheWorker;
import com.dralatix.webservice.WebServiceCacheManagerImpl;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete=true means NetworkTrustedDomainManager must resolve without a parent graph, for example
 * from TrustedDomainBaseModule. library=true lets this binding go unused without an error.
 */
@Module(
        injects = { CacheWorker.class, CacheNetworkHelperImpl.class, QMLogonComponent.class },
        complete = true,
        library = true,
        includes = { TrustedDomainBaseModule.class }
)
public class WebserviceCacheManagerBaseDaggerModule{

    @Singleton
    @Provides
    WebserviceCacheManagerInterface provideCacheManager(NetworkTrustedDomainManager trustedDomainManager) {
        // Add manager here for caching
        return new WebServiceCacheManagerImpl(trustedDomainManager);
    }
}
