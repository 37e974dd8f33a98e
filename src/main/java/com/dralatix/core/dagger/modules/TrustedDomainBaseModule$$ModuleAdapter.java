package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Binding adapter for TrustedDomainBaseModule, written by hand in the form of Dagger 1's generated
 * adapters. Its keys must stay in step with the module's annotation.
 */
public final class TrustedDomainBaseModule$$ModuleAdapter extends ModuleAdapter<TrustedDomainBaseModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public TrustedDomainBaseModule$$ModuleAdapter() {
    // complete = true, library = true, as in the annotation.
    super(TrustedDomainBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public TrustedDomainBaseModule newModule() {
    return new TrustedDomainBaseModule();
  }

  @Override
  public void getBindings(BindingsGroup map, TrustedDomainBaseModule module) {
    map.contributeProvidesBinding("com.dralatix.core.networking.NetworkTrustedDomainManager", new ProvideTrustedDomainManagerProvidesAdapter(module));
  }

  public static final class ProvideTrustedDomainManagerProvidesAdapter extends ProvidesBinding<NetworkTrustedDomainManager>
      implements Provider<NetworkTrustedDomainManager> {
    private final TrustedDomainBaseModule module;

    public ProvideTrustedDomainManagerProvidesAdapter(TrustedDomainBaseModule module) {
      // IS_SINGLETON mirrors @Singleton: one manager per graph.
      super("com.dralatix.core.networking.NetworkTrustedDomainManager", IS_SINGLETON, "com.dralatix.core.dagger.modules.TrustedDomainBaseModule", "provideTrustedDomainManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public NetworkTrustedDomainManager get() {
      return module.provideTrustedDomainManager();
    }
  }
}
