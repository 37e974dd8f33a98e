package com.dralatix.conference.community;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "community". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMCommunityComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "community";

    public QMCommunityComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
}
