package com.dralatix.conference.exhibitors;

import android.content.Context;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "exhibitors". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMExhibitorsComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "exhibitors";
    private static final String COMPONENT_NAME = "Exhibitors";

    public QMExhibitorsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public QMSocialComponent getSocialComponent() {
        // Null when the event has no social component.
        return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
    }
}
