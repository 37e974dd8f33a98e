/*
 * Builds the venue detail screen for the shared detail fragment. The base class asks getQMObject
 * for the venue by its local row id, then asks getWidgetSections for the widgets to show. There is
 * one section, holding the venue's name, its formatted address and a map widget given the venue
 * itself.
 */
package com.dralatix.conference.venues.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.maps.QMMapWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Venue detail screen: the venue's name and address, and the venue on a map.
 */
public class VenueDetailViewFragmentHelper extends QMDetailViewFragmentHelper2 {

    protected final VenueDAO mVenueDAO;
    protected final QMQuickEvent mQuickEvent;

    public VenueDetailViewFragmentHelper(VenueDAO venueDAO, QMQuickEvent quickEvent) {
        mVenueDAO = venueDAO;
        mQuickEvent = quickEvent;
    }

    @Override
    public QMObject getQMObject(long objectId) {
        QMVenue venue = mVenueDAO.init(objectId);
        // Each loaded venue is also appended to the inherited mObjectList, so repeated calls add
        // one entry each.
        mObjectList.add(venue);
        return venue;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager manager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        // A non-venue object, or a venue whose row does not exist, gives an empty list, so the
        // screen shows no sections.
        if (detailObject instanceof QMVenue && detailObject.exists()) {
            sections.add(getVenueSection(context, styleSheet, (QMVenue) detailObject, manager));
        }
        return sections;
    }

    /**
     * The venue's name, its address and the map with the venue's marker.
     */
    protected QMWidgetSection getVenueSection(Context context, QMStyleSheet styleSheet, QMVenue venue, FragmentManager manager) {
        QMWidgetSection section = new QMWidgetSection(context);
        // The name and address widgets are added only when their text is non-empty, while the map
        // widget below is always added.
        if (!TextUtils.isEmpty(venue.getName())) {
            section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, venue.getName(), mQuickEvent.getQPicContext(), null, ""));
        }
        String address = TextUtility.getFormattedAddress(venue.getAddress(), venue.getCity(), venue.getState(), venue.getZip(), venue.getCountry());
        if (!TextUtils.isEmpty(address)) {
            section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, address, mQuickEvent.getQPicContext(), null, ""));
        }
        // The map widget gets the whole venue, which carries the latitude and longitude getters; a
        // venue without stored coordinates reads them as 0.
        section.addWidget(new QMMapWidget(context, mQuickEvent.getQMContext(), mQuickEvent.getLocaler(), styleSheet,
                mQuickEvent.getQPicContext(), manager, venue, ""));
        return section;
    }
}
