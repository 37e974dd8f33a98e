package com.dralatix.conference.myexhibitors;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "my-exhibitors". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMMyExhibitorsComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "my-exhibitors";
    private static final String COMPONENT_NAME = "My Exhibitors";

    public QMMyExhibitorsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }
}
