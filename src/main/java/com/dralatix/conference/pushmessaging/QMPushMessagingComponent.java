package com.dralatix.conference.pushmessaging;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Push-messaging component. Push (GCM) registration is not part of this build: the component is
 * set up (injected) but registers nothing and has no screens.
 */
public class QMPushMessagingComponent extends QMPlainComponent {

    private static final String COMPONENT_KEY = "push-messaging";

    @Inject
    QMMultiEventManager mMultiEventManager;

    public QMPushMessagingComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        getInjector().inject(this);
    }
}
