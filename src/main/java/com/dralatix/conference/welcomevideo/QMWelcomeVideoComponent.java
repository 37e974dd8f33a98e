package com.dralatix.conference.welcomevideo;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "welcome-video". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMWelcomeVideoComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "welcome-video";

    public QMWelcomeVideoComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
}
