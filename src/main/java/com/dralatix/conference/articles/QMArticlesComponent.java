package com.dralatix.conference.articles;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "articles". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMArticlesComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "articles";

    public QMArticlesComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
}
