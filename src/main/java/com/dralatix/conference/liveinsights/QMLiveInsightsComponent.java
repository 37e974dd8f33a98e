package com.dralatix.conference.liveinsights;

import android.content.Context;

import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "live-insights". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMLiveInsightsComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "live-insights";

    public QMLiveInsightsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * The live-insights record of the event, or null when the event has none.
     */
    public QMLiveInsight getLiveInsightsForEvent(String objectId) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMDBContext dbContext = new QMDBContext(quickEvent.getAppId(),
                quickEvent.getQMEventLocaleManager().getSelectedLocale());
        QMLiveInsight liveInsight = new QMLiveInsight(dbContext, getDatabaseManager(), objectId);
        return liveInsight.exists() ? liveInsight : null;
    }
}
