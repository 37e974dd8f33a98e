/*
 * Reads the venues of ConferenceDB for one database context. init wraps a venue by its venueId or
 * by its local row id, and findByEventId joins Venues with EventVenues to find a session's venue.
 * getEventLocationWithVenue uses that look-up to build a location text.
 */
package com.dralatix.conference.venues.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;

/**
 * The event's venues (table Venues of ConferenceDB) and the sessions they host (EventVenues).
 */
public class VenueDAO {
    private final QMDBContext mDBContext;
    private final QMDatabaseManager mDatabaseManager;

    public VenueDAO(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        mDBContext = dbContext;
        mDatabaseManager = databaseManager;
    }

    /**
     * The session's location followed by its venue's name, when the session has a venue.
     */
    public String getEventLocationWithVenue(QMEvent event) {
        String location = event.getLocation();
        QMVenue venue = findByEventId(event.getEventId());
        if (venue == null) {
            return location;
        }
        // E.g. location "Room 4" with venue "Hall A" gives "Room 4, Hall A", and a null or empty
        // location gives "Hall A"; with no venue the location is returned unchanged, null
        // included.
        return (location == null || location.isEmpty()) ? venue.getName() : location + ", " + venue.getName();
    }

    public QMVenue init(String venueId) {
        return new QMVenue(mDBContext, mDatabaseManager, venueId);
    }

    public QMVenue init(long id) {
        return new QMVenue(mDBContext, mDatabaseManager, id);
    }

    /**
     * The venue of the session, or null.
     */
    public QMVenue findByEventId(String eventId) {
        // Inactive venues are skipped, and LIMIT 1 keeps a single match when several venues link
        // to the session.
        Cursor cursor = mDatabaseManager.getQMDatabase(mDBContext, "ConferenceDB").rawQuery(
                "SELECT v.* FROM Venues v JOIN EventVenues ev ON ev.venueId = v.venueId"
                        + " WHERE ev.eventId = ? AND v.isActive = 1 LIMIT 1", new String[]{eventId});
        try {
            return cursor.moveToFirst() ? new QMVenue(mDBContext, mDatabaseManager, cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
