/*
 * Declares how components are created from a name, optionally together with a component key.
 */
package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public interface QMComponentFactory {
    public QMComponent createQMComponent(Context context, QMQuickEvent quickEvent,
                                         Injector injector, String componentName);

    /**
     * In QMComponentBaseRegistryFactory, the four-argument form calls this one with an empty key.
     */
    public QMComponent createQMComponent(Context context, QMQuickEvent quickEvent,
                                         Injector injector, String componentName, String componentKey);
}
