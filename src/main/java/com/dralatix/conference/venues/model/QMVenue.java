/*
 * Maps a row of the Venues table in ConferenceDB, keyed by venueId, to a QMObject built from a
 * cursor, a venueId string or a local row id. Its getters read named columns through the base
 * class's data mapper. The address parts feed the venue detail screen's formatted address.
 */
package com.dralatix.conference.venues.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * A venue of the event, with its address and position.
 */
public class QMVenue extends QMObject {
    private static final String TABLE_NAME = "Venues";
    private static final String OBJECT_ID_COLUMN = "venueId";

    public QMVenue(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMVenue(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
        super(dbContext, databaseManager, objectId);
    }

    public QMVenue(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
        super(dbContext, databaseManager, id);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getObjectIdColumnName() {
        return OBJECT_ID_COLUMN;
    }

    public String getName() {
        return getDataMapper().getString("name");
    }

    public String getAddress() {
        return getDataMapper().getString("address");
    }

    public String getCity() {
        return getDataMapper().getString("city");
    }

    public String getState() {
        return getDataMapper().getString("state");
    }

    public String getZip() {
        return getDataMapper().getString("zip");
    }

    public String getCountry() {
        return getDataMapper().getString("country");
    }

    public double getLatitude() {
        String value = getDataMapper().getString("latitude");
        // Coordinates are stored as text: a null value reads as 0, and text that
        // Double.parseDouble cannot read throws NumberFormatException.
        return value == null ? 0 : Double.parseDouble(value);
    }

    public double getLongitude() {
        String value = getDataMapper().getString("longitude");
        // Read like the latitude: null gives 0, and e.g. "-33.86" gives -33.86.
        return value == null ? 0 : Double.parseDouble(value);
    }
}
