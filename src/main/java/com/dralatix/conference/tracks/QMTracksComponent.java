package com.dralatix.conference.tracks;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "tracks". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMTracksComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "tracks";

    public QMTracksComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
}
