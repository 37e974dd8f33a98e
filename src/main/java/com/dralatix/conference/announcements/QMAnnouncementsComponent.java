package com.dralatix.conference.announcements;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Announcements posted by the organisers. They reach the app only through the activity feed; this version has no announcements screen.
 */
public class QMAnnouncementsComponent extends QMPlainComponent {

    private static final String COMPONENT_NAME = "Announcements";
    private static final String COMPONENT_KEY = "announcements";

    public QMAnnouncementsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
}
