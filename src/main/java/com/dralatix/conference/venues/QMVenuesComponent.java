/*
 * Ties the event's venues to the shared detail screen. getDetailIntent starts
 * WidgetDetailsFragmentActivity with the venue's row id, and getDetailFragment hands that
 * activity's extras to a WidgetDetailsFragment. getDetailFragmentInterface supplies the helper
 * that loads the venue by that id and builds its widgets. Each DAO and helper is created anew on
 * every call.
 */
package com.dralatix.conference.venues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference.venues.view.details.VenueDetailViewFragmentHelper;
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
 * Component configured under the key "venues": the event's venues, each shown on its detail
 * screen with its address and a map.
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
        // The database context pairs the app id with the locale selected at the time of the call,
        // so a DAO made later follows a changed locale.
        QMDBContext dbContext = new QMDBContext(quickEvent.getAppId(),
                quickEvent.getQMEventLocaleManager().getSelectedLocale());
        return new VenueDAO(dbContext, getDatabaseManager());
    }

    /**
     * The venue's detail screen; the venue is named by its row id ("ID").
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        intent.putExtras(createBaseIntentBundle());
        // Objects other than QMVenue get an intent with only the base bundle, carrying no title
        // and no "ID".
        if (qmObject instanceof QMVenue) {
            intent.putExtra("activity_title", ((QMVenue) qmObject).getName());
            intent.putExtra("ID", qmObject.getId());
        }
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment = new WidgetDetailsFragment();
        // Copying the launching activity's extras passes the "ID" set by getDetailIntent on to the
        // fragment; from a non-Activity context the fragment gets no arguments.
        if (context instanceof Activity) {
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new VenueDetailViewFragmentHelper(getVenueDAO(), getQMQuickEvent());
    }
}
