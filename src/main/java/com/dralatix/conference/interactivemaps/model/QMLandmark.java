/*
 * Maps one row of the Landmarks table in ConferenceDB onto the QMObject base. The base loads the
 * row from a cursor, from the string value in landmarkId, or from a long id, and exposes its
 * columns through getDataMapper.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * A landmark on one of the event's interactive maps.
 */
public class QMLandmark extends QMObject {
    private static final String TABLE_NAME = "Landmarks";
    /**
     * Returned by getObjectIdColumnName as the column that holds a landmark's string id.
     */
    private static final String OBJECT_ID_COLUMN = "landmarkId";

    public QMLandmark(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMLandmark(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
        super(dbContext, databaseManager, objectId);
    }

    public QMLandmark(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
        super(dbContext, databaseManager, id);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Must name the same database that LandmarkDAO opens, so both read the same Landmarks
        // table.
        return "ConferenceDB";
    }

    @Override
    public String getObjectIdColumnName() {
        return OBJECT_ID_COLUMN;
    }

    public String getName() {
        return getDataMapper().getString("name");
    }

    /**
     * The map the landmark lies on: the id of the venue that map shows.
     */
    public String getMapId() {
        return getDataMapper().getString("mapId");
    }
}
