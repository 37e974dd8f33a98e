package com.dralatix.core.dagger.modules;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Binding adapter for BasicContextManagerModule, written by hand in the form of Dagger 1's
 * generated adapters. Its keys must stay in step with the module's annotation.
 */
public final class BasicContextManagerModule$$ModuleAdapter extends ModuleAdapter<BasicContextManagerModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BasicContextManagerModule$$ModuleAdapter() {
    // complete = true, library = true, as in the annotation.
    super(BasicContextManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public BasicContextManagerModule newModule() {
    return new BasicContextManagerModule();
  }

  @Override
  public void getBindings(BindingsGroup map, BasicContextManagerModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
  }

  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final BasicContextManagerModule module;

    public ProvideContextProvidesAdapter(BasicContextManagerModule module) {
      super("android.content.Context", NOT_SINGLETON, "com.dralatix.core.dagger.modules.BasicContextManagerModule", "provideContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideContext();
    }
  }
}
