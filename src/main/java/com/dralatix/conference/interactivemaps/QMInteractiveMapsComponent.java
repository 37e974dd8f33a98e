package com.dralatix.conference.interactivemaps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.view.LandmarkMapViewFragmentHelper;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "interactive-maps": the event's maps with their landmarks.
 * A map shows a venue (the map id is the venue's id); its screen marks the venue and names the
 * landmark it was opened for.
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
        return new LandmarkDAO(getDBContext(), getDatabaseManager());
    }

    private QMDBContext getDBContext() {
        QMQuickEvent quickEvent = getQMQuickEvent();
        return new QMDBContext(quickEvent.getAppId(), quickEvent.getQMEventLocaleManager().getSelectedLocale());
    }

    /**
     * The configured map, with no landmark named.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        intent.putExtras(createBaseIntentBundle());
        intent.putExtra("activity_title", getTitle());
        return intent;
    }

    /**
     * The map the landmark lies on, naming the landmark.
     */
    public Intent launchMapWithLandmark(Context context, QMLandmark landmark) {
        Intent intent = getMainViewIntent(context);
        intent.putExtra("activity_title", landmark.getName());
        intent.putExtra("ID", landmark.getId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment = new WidgetDetailsFragment();
        if (context instanceof Activity) {
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new LandmarkMapViewFragmentHelper(getLandmarkDAO(), new VenueDAO(getDBContext(), getDatabaseManager()),
                getLandmarkMap(), getQMQuickEvent());
    }
}
