/*
 * Extends the venue detail helper so that a landmark screen becomes an optional name section
 * followed by the section of the map's venue. getQMObject loads the landmark by its long id.
 * getWidgetSections then picks the map: the landmark's mapId when the landmark exists, otherwise
 * the configured default. Each object it loads is appended to the inherited mObjectList.
 */
package com.dralatix.conference.interactivemaps.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference.venues.view.details.VenueDetailViewFragmentHelper;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * The interactive map: the landmark's name (when the screen is opened for a landmark) over the
 * map's venue on the map. A map id is the id of the venue it shows; without a landmark the screen
 * shows the map the configuration names.
 */
public class LandmarkMapViewFragmentHelper extends VenueDetailViewFragmentHelper {

    private final LandmarkDAO mLandmarkDAO;
    private final String mDefaultMap;

    public LandmarkMapViewFragmentHelper(LandmarkDAO landmarkDAO, VenueDAO venueDAO, String defaultMap, QMQuickEvent quickEvent) {
        super(venueDAO, quickEvent);
        mLandmarkDAO = landmarkDAO;
        mDefaultMap = defaultMap;
    }

    @Override
    public QMObject getQMObject(long objectId) {
        QMLandmark landmark = mLandmarkDAO.init(objectId);
        // Appended even when no row exists for this id.
        mObjectList.add(landmark);
        return landmark;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager manager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        String mapId = mDefaultMap;
        // A landmark whose row is missing is treated like no landmark: there is no name section
        // and the default map is used.
        if (detailObject instanceof QMLandmark && detailObject.exists()) {
            QMLandmark landmark = (QMLandmark) detailObject;
            mapId = landmark.getMapId();
            QMWidgetSection landmarkSection = new QMWidgetSection(context);
            landmarkSection.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, landmark.getName(), mQuickEvent.getQPicContext(), null, ""));
            sections.add(landmarkSection);
        }
        // A null or empty id skips the venue section. This happens with no landmark and no
        // configured map, or with a landmark that lacks a mapId, leaving only the name section or
        // an empty list.
        if (!TextUtils.isEmpty(mapId)) {
            QMVenue venue = mVenueDAO.init(mapId);
            mObjectList.add(venue);
            // A map id with no venue row adds nothing. For example, a landmark whose mapId "v7"
            // has no venue yields only its name section.
            if (venue.exists()) {
                sections.add(getVenueSection(context, styleSheet, venue, manager));
            }
        }
        return sections;
    }
}
