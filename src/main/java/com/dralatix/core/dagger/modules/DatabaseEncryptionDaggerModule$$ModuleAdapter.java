/*
 * Registers with Dagger 1 the single binding of DatabaseEncryptionDaggerModule and lists the one
 * class that module injects. Dagger calls newModule() when a graph is created from the module's
 * class alone, then getBindings() to add the provider under the helper's fully qualified class
 * name. The provider's get() just calls the module method, so a new QMDatabaseEncryptionHelper is
 * built per request.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Binding adapter for DatabaseEncryptionDaggerModule, written by hand in the form of Dagger 1's
 * generated adapters. newModule() lets ObjectGraph.create take the module's class.
 */
public final class DatabaseEncryptionDaggerModule$$ModuleAdapter extends ModuleAdapter<DatabaseEncryptionDaggerModule> {
  private static final String[] INJECTS = { "members/com.dralatix.developer.DeveloperExportSnapContentsAsynTask" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public DatabaseEncryptionDaggerModule$$ModuleAdapter() {
    // Flags in order: overrides false, complete true, library false, matching the module's
    // annotation, which sets only injects.
    super(DatabaseEncryptionDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public DatabaseEncryptionDaggerModule newModule() {
    return new DatabaseEncryptionDaggerModule();
  }

  @Override
  public void getBindings(BindingsGroup map, DatabaseEncryptionDaggerModule module) {
    map.contributeProvidesBinding("com.dralatix.core.database.QMDatabaseEncryptionHelper", new ProvideDatabaseEncryptionHelperProvidesAdapter(module));
  }

  public static final class ProvideDatabaseEncryptionHelperProvidesAdapter extends ProvidesBinding<QMDatabaseEncryptionHelper>
      implements Provider<QMDatabaseEncryptionHelper> {
    private final DatabaseEncryptionDaggerModule module;

    public ProvideDatabaseEncryptionHelperProvidesAdapter(DatabaseEncryptionDaggerModule module) {
      // NOT_SINGLETON: each injection gets its own helper, since the module method constructs a
      // new one on every call.
      super("com.dralatix.core.database.QMDatabaseEncryptionHelper", NOT_SINGLETON, "com.dralatix.core.dagger.modules.DatabaseEncryptionDaggerModule", "provideDatabaseEncryptionHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public QMDatabaseEncryptionHelper get() {
      return module.provideDatabaseEncryptionHelper();
    }
  }
}
