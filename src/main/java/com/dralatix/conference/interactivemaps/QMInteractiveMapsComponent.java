package com.dralatix.conference.interactivemaps;

import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "interactive-maps". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMInteractiveMapsComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "interactive-maps";

    public QMInteractiveMapsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * The id of the landmark map that the configuration names in the field "landmarkMap".
     */
    public String getLandmarkMap() {
        return getField("landmarkMap");
    }

    public LandmarkDAO getLandmarkDAO() {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMDBContext dbContext = new QMDBContext(quickEvent.getAppId(),
                quickEvent.getQMEventLocaleManager().getSelectedLocale());
        return new LandmarkDAO(dbContext, getDatabaseManager());
    }

    /**
     * The map screen comes with this component's own feature; until then there is no screen to
     * show the landmark on.
     */
    public Intent launchMapWithLandmark(Context context, QMLandmark landmark) {
        return getMainViewIntent(context);
    }
}
