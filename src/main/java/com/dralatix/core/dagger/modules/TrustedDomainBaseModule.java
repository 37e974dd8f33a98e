/*
 * Supplies one NetworkTrustedDomainManager for each object graph that includes this module.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the NetworkTrustedDomainManager; included by NetworkManagerModule, TrustedDomainModule
 * and WebserviceCacheManagerBaseDaggerModule.
 */
@Module(library = true)
public class TrustedDomainBaseModule {

    @Singleton
    @Provides
    NetworkTrustedDomainManager provideTrustedDomainManager() {
        return new NetworkTrustedDomainManager();
    }
}
