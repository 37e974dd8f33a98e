/*
 * Registers WebserviceCacheManagerBaseDaggerModule with Dagger 1. The constructor passes three
 * members-injection keys and TrustedDomainBaseModule as the include, with complete=true and
 * library=true. getBindings adds a single singleton binding for WebserviceCacheManagerInterface.
 * That binding resolves NetworkTrustedDomainManager in attach and reports it in getDependencies,
 * then passes it to provideCacheManager in get(), so the graph must be linked before get runs.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class WebserviceCacheManagerBaseDaggerModule$$ModuleAdapter extends ModuleAdapter<WebserviceCacheManagerBaseDaggerModule> {
  private static final String[] INJECTS = { "members/com.dralatix.webservice.CacheWorker", "members/com.dralatix.quickstart.configuration.CacheNetworkHelperImpl", "members/com.dralatix.conference.logon.QMLogonComponent" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { TrustedDomainBaseModule.class };

  public WebserviceCacheManagerBaseDaggerModule$$ModuleAdapter() {
    // library=true, the last argument, keeps this module's unused bindings from being reported as
    // errors. complete=true requires every dependency to resolve within the module and its
    // includes.
    super(WebserviceCacheManagerBaseDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public WebserviceCacheManagerBaseDaggerModule newModule() {
    return new WebserviceCacheManagerBaseDaggerModule();
  }

  @Override
  public void getBindings(BindingsGroup map, WebserviceCacheManagerBaseDaggerModule module) {
    map.contributeProvidesBinding("com.dralatix.webservice.WebserviceCacheManagerInterface", new ProvideCacheManagerProvidesAdapter(module));
  }

  public static final class ProvideCacheManagerProvidesAdapter extends ProvidesBinding<WebserviceCacheManagerInterface>
      implements Provider<WebserviceCacheManagerInterface> {
    private final WebserviceCacheManagerBaseDaggerModule module;
    /**
     * Stays null until attach runs during linking.
     */
    private Binding<NetworkTrustedDomainManager> trustedDomainManager;

    public ProvideCacheManagerProvidesAdapter(WebserviceCacheManagerBaseDaggerModule module) {
      super("com.dralatix.webservice.WebserviceCacheManagerInterface", IS_SINGLETON, "com.dralatix.core.dagger.modules.WebserviceCacheManagerBaseDaggerModule", "provideCacheManager");
      this.module = module;
      // setLibrary(true) matches the module's library flag, so this binding may go unused without
      // an error.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      trustedDomainManager = (Binding<NetworkTrustedDomainManager>) linker.requestBinding("com.dralatix.core.networking.NetworkTrustedDomainManager", WebserviceCacheManagerBaseDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(
        Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(trustedDomainManager);
    }

    @Override
    public WebserviceCacheManagerInterface get() {
      // Under IS_SINGLETON Dagger caches the result. provideCacheManager therefore runs once per
      // graph, and it keeps the trusted-domain manager resolved at that first call.
      return module.provideCacheManager(trustedDomainManager.get());
    }
  }
}
