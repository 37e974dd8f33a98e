package com.dralatix.conference.exhibitors.category;

import android.content.Context;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The component built for the exhibitors key: the exhibitors, grouped by category.
 */
public class QMCategorizedExhibitorsComponent extends QMExhibitorsComponent {
    private static final String COMPONENT_KEY = "exhibitors";

    public QMCategorizedExhibitorsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
}
