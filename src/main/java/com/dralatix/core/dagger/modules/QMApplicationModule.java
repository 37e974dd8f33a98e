package com.dralatix.core.dagger.modules;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.analytics.QMAnalyticsHelperImpl;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.configuration.QMContainerComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.qualifiers.ForContainer;
import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeInfoAccessor;
import com.dralatix.core.upgrade.AppUpgradeInfoManager;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.quickstart.configuration.QMComponentsContainerXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.ContainerMainFragmentActivity;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The Application graph's own module: the classes that ask the Application (or an event built on
 * its graph) to inject them and that no other module lists, plus the Application-wide bindings no
 * other module provides. Context comes from BasicContextManagerModule, QMMultiEventManager from
 * MultiEventManagerModule, NetworkManagerInterface from NetworkManagerModule (all in the same
 * graph, see QMApplication).
 */
@Module(
        injects = {
                ApplicationInitialLoadActivity.class,
                ContainerMainFragmentActivity.class,
                AppUpgrade.class,
                QMComponentsContainerXMLParser.class,
                QMAnalyticsHelperImpl.class,
                CacheNetworkHelperImpl.class
        },
        complete = false,
        library = true
)
public class QMApplicationModule {

    private final Injector mInjector;

    /** Uses QMApplication.context as the Injector (it is the QMApplication). */
    public QMApplicationModule() {
        this(QMApplication.context instanceof Injector ? (Injector) QMApplication.context : null);
    }

    public QMApplicationModule(Injector applicationInjector) {
        mInjector = applicationInjector;
    }

    /** The Application as Injector (AppUpgrade's constructor takes it). */
    @Provides
    Injector provideInjector() {
        return mInjector;
    }

    @Singleton
    @Provides
    AppUpgradeInfoManager provideAppUpgradeInfoManager(AppUpgrade appUpgrade) {
        return appUpgrade;
    }

    @Provides
    AppUpgradeInfoAccessor provideAppUpgradeInfoAccessor(AppUpgradeInfoManager appUpgradeInfoManager) {
        return appUpgradeInfoManager;
    }

    @Provides
    QMMultiEventDeepManager provideMultiEventDeepManager() {
        return (QMMultiEventDeepManager) QMMultiEventManagerImpl.getInstance();
    }

    @Singleton
    @Provides
    @ForContainer
    QMComponentFactory provideContainerComponentFactory() {
        return new QMContainerComponentFactory();
    }
}
