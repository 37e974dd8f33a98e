package com.dralatix.conference.twitter;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The event's Twitter feed. It reaches the app only through the activity feed; this version has no Twitter screen.
 */
public class QMTwitterComponent extends QMPlainComponent {

    private static final String COMPONENT_NAME = "Twitter";
    private static final String COMPONENT_KEY = "twitter";

    public QMTwitterComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
}
