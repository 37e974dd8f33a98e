/*
 * Registers QMApplicationModule's five provider methods with Dagger 1 and lists the six classes
 * the module injects. Dagger builds the module with newModule() and asks getBindings() for one
 * ProvidesBinding per key. It links each binding through attach() before calling get(), which
 * delegates to the matching module method. Two bindings depend on others: the upgrade-info manager
 * pulls AppUpgrade, and the accessor pulls the manager, so the accessor resolves to the object the
 * manager binding holds.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeInfoAccessor;
import com.dralatix.core.upgrade.AppUpgradeInfoManager;
import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding adapter for QMApplicationModule, written by hand in the form of Dagger 1's generated
 * adapters. INJECTS must list exactly the classes of the module's injects annotation, in order.
 */
public final class QMApplicationModule$$ModuleAdapter extends ModuleAdapter<QMApplicationModule> {
  /**
   * Each key is the "members/" prefix Dagger 1 uses for members-injection keys, followed by the
   * class's full name; a class that is renamed or moved needs its key changed here too.
   */
  private static final String[] INJECTS = { "members/com.dralatix.conference.ApplicationInitialLoadActivity", "members/com.dralatix.snap.ContainerMainFragmentActivity", "members/com.dralatix.core.upgrade.AppUpgrade", "members/com.dralatix.quickstart.configuration.QMComponentsContainerXMLParser", "members/com.dralatix.conference.analytics.QMAnalyticsHelperImpl", "members/com.dralatix.quickstart.configuration.CacheNetworkHelperImpl" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public QMApplicationModule$$ModuleAdapter() {
    // complete = false, library = true, as in the annotation.
    super(QMApplicationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public QMApplicationModule newModule() {
    return new QMApplicationModule();
  }

  @Override
  public void getBindings(BindingsGroup map, QMApplicationModule module) {
    // Keys are fully qualified type names; the factory key carries the qualifier in Dagger 1's
    // "@Annotation()/type" form, so only injection points marked @ForContainer match it and a
    // plain QMComponentFactory request does not.
    map.contributeProvidesBinding("com.dralatix.core.dagger.Injector", new ProvideInjectorProvidesAdapter(module));
    map.contributeProvidesBinding("com.dralatix.core.upgrade.AppUpgradeInfoManager", new ProvideAppUpgradeInfoManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.dralatix.core.upgrade.AppUpgradeInfoAccessor", new ProvideAppUpgradeInfoAccessorProvidesAdapter(module));
    map.contributeProvidesBinding("com.dralatix.quickstart.configuration.QMMultiEventDeepManager", new ProvideMultiEventDeepManagerProvidesAdapter(module));
    map.contributeProvidesBinding("@com.dralatix.core.dagger.qualifiers.ForContainer()/com.dralatix.core.configuration.QMComponentFactory", new ProvideContainerComponentFactoryProvidesAdapter(module));
  }

  public static final class ProvideInjectorProvidesAdapter extends ProvidesBinding<Injector>
      implements Provider<Injector> {
    private final QMApplicationModule module;

    public ProvideInjectorProvidesAdapter(QMApplicationModule module) {
      // NOT_SINGLETON changes nothing here: the module returns its one stored Injector each time,
      // which is null if QMApplication.context was not an Injector when the module was built.
      super("com.dralatix.core.dagger.Injector", NOT_SINGLETON, "com.dralatix.core.dagger.modules.QMApplicationModule", "provideInjector");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Injector get() {
      return module.provideInjector();
    }
  }

  public static final class ProvideAppUpgradeInfoManagerProvidesAdapter extends ProvidesBinding<AppUpgradeInfoManager>
      implements Provider<AppUpgradeInfoManager> {
    private final QMApplicationModule module;
    /**
     * Filled by attach(); get() dereferences it, so get() must not run before the binding is
     * linked.
     */
    private Binding<AppUpgrade> appUpgrade;

    public ProvideAppUpgradeInfoManagerProvidesAdapter(QMApplicationModule module) {
      // IS_SINGLETON mirrors @Singleton: one AppUpgrade per graph.
      super("com.dralatix.core.upgrade.AppUpgradeInfoManager", IS_SINGLETON, "com.dralatix.core.dagger.modules.QMApplicationModule", "provideAppUpgradeInfoManager");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Looks up AppUpgrade's binding by its class-name key, naming this module as the requester
     * that Dagger reports in linking errors.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // AppUpgrade has an @Inject constructor: a just-in-time binding.
      appUpgrade = (Binding<AppUpgrade>) linker.requestBinding("com.dralatix.core.upgrade.AppUpgrade", QMApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports AppUpgrade as a get-dependency so the graph's checks see it; nothing is
      // members-injected, so injectMembersBindings gets nothing.
      getBindings.add(appUpgrade);
    }

    @Override
    public AppUpgradeInfoManager get() {
      // Under IS_SINGLETON, the graph runs this once and hands the first result to later requests.
      return module.provideAppUpgradeInfoManager(appUpgrade.get());
    }
  }

  public static final class ProvideAppUpgradeInfoAccessorProvidesAdapter extends ProvidesBinding<AppUpgradeInfoAccessor>
      implements Provider<AppUpgradeInfoAccessor> {
    private final QMApplicationModule module;
    private Binding<AppUpgradeInfoManager> appUpgradeInfoManager;

    public ProvideAppUpgradeInfoAccessorProvidesAdapter(QMApplicationModule module) {
      // Not a singleton itself, yet each call returns what the singleton manager binding holds, so
      // within one graph the accessor and the manager are the same AppUpgrade object.
      super("com.dralatix.core.upgrade.AppUpgradeInfoAccessor", NOT_SINGLETON, "com.dralatix.core.dagger.modules.QMApplicationModule", "provideAppUpgradeInfoAccessor");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      appUpgradeInfoManager = (Binding<AppUpgradeInfoManager>) linker.requestBinding("com.dralatix.core.upgrade.AppUpgradeInfoManager", QMApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declares the manager as its dependency, which chains accessor to manager to AppUpgrade for
      // the graph's checks.
      getBindings.add(appUpgradeInfoManager);
    }

    @Override
    public AppUpgradeInfoAccessor get() {
      return module.provideAppUpgradeInfoAccessor(appUpgradeInfoManager.get());
    }
  }

  public static final class ProvideMultiEventDeepManagerProvidesAdapter extends ProvidesBinding<QMMultiEventDeepManager>
      implements Provider<QMMultiEventDeepManager> {
    private final QMApplicationModule module;

    public ProvideMultiEventDeepManagerProvidesAdapter(QMApplicationModule module) {
      super("com.dralatix.quickstart.configuration.QMMultiEventDeepManager", NOT_SINGLETON, "com.dralatix.core.dagger.modules.QMApplicationModule", "provideMultiEventDeepManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public QMMultiEventDeepManager get() {
      // Delegates to what QMMultiEventManagerImpl.getInstance() returns; the cast throws
      // ClassCastException if that object is not a QMMultiEventDeepManager.
      return module.provideMultiEventDeepManager();
    }
  }

  public static final class ProvideContainerComponentFactoryProvidesAdapter extends ProvidesBinding<QMComponentFactory>
      implements Provider<QMComponentFactory> {
    private final QMApplicationModule module;

    public ProvideContainerComponentFactoryProvidesAdapter(QMApplicationModule module) {
      // IS_SINGLETON: the first get() creates one QMContainerComponentFactory, and the graph
      // reuses it for every @ForContainer request.
      super("@com.dralatix.core.dagger.qualifiers.ForContainer()/com.dralatix.core.configuration.QMComponentFactory", IS_SINGLETON, "com.dralatix.core.dagger.modules.QMApplicationModule", "provideContainerComponentFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public QMComponentFactory get() {
      return module.provideContainerComponentFactory();
    }
  }
}
