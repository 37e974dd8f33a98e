package com.dralatix.application;

import android.app.Application;
import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.BasicContextManagerModule;
import com.dralatix.core.dagger.modules.ComponentNavigatorModule;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.core.dagger.modules.NetworkManagerModule;
import com.dralatix.core.dagger.modules.QMApplicationModule;
import com.dralatix.core.dagger.modules.TrustedDomainModule;
import com.dralatix.core.dagger.modules.WebserviceCacheManagerBaseDaggerModule;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.ObjectGraph;

/**
 * The app's Application: keeps the application Context in {@link #context} and holds the
 * Application's Dagger graph, built in onCreate from every Application-wide module (context,
 * multi-event manager, navigator, trusted domains, web-service cache, network manager and
 * QMApplicationModule). Any class listed in one of these modules' injects can be injected through
 * {@link #inject(Object)}. An event's own graph may add a NetworkManagerModule built with the event
 * as log-level provider: {@code getApplicationGraph().plus(new NetworkManagerModule(event))}.
 */
public class QMApplication extends Application implements Injector {

    /** The application Context; set first thing in onCreate. */
    public static Context context;

    private ObjectGraph mApplicationGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        getApplicationGraph();
    }

    /** The Application's graph, built on first use. */
    public synchronized ObjectGraph getApplicationGraph() {
        if (mApplicationGraph == null) {
            if (context == null) {
                context = this;
            }
            mApplicationGraph = ObjectGraph.create(getModules());
        }
        return mApplicationGraph;
    }

    protected Object[] getModules() {
        return new Object[] {
                new BasicContextManagerModule(this),
                new MultiEventManagerModule(),
                new ComponentNavigatorModule(),
                new TrustedDomainModule(),
                new WebserviceCacheManagerBaseDaggerModule(),
                new NetworkManagerModule(new ContainerLogLevelProvider()),
                new QMApplicationModule(this)
        };
    }

    @Override
    public void inject(Object object) {
        getApplicationGraph().inject(object);
    }

    /**
     * Log level of the Application-wide network manager: the container event's level, 0 (off)
     * while no container event is loaded.
     */
    static class ContainerLogLevelProvider implements QMLoggerLevelProvider {
        @Override
        public int getLogLevel() {
            try {
                QMQuickEvent containerEvent = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
                return containerEvent == null ? 0 : containerEvent.getLogLevel();
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }
}
