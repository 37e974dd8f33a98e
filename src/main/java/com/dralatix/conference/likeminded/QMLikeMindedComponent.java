package com.dralatix.conference.likeminded;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "like-minded". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMLikeMindedComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "like-minded";

    public QMLikeMindedComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
}
