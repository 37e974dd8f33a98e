package com.dralatix.conference.venues;

import android.content.Context;

import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "venues". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMVenuesComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "venues";

    public QMVenuesComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public VenueDAO getVenueDAO() {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMDBContext dbContext = new QMDBContext(quickEvent.getAppId(),
                quickEvent.getQMEventLocaleManager().getSelectedLocale());
        return new VenueDAO(dbContext, getDatabaseManager());
    }
}
