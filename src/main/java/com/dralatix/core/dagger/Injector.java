package com.dralatix.core.dagger;

/**
 * Anything that can fill the @Inject members of an object from its Dagger graph: the Application
 * (QMApplication) and each event (QMQuickEvent).
 */
public interface Injector {

    void inject(Object object);
}
