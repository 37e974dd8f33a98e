package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;

/**
 * Reads the event's landmarks (table Landmarks of ConferenceDB).
 */
public class LandmarkDAO {
    private final QMDBContext mDBContext;
    private final QMDatabaseManager mDatabaseManager;

    public LandmarkDAO(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        mDBContext = dbContext;
        mDatabaseManager = databaseManager;
    }

    /**
     * The first active landmark of the given map that is linked to the object, or null.
     */
    public QMLandmark getFirstLandmarkForObject(String componentName, String objectId, String landmarkMap) {
        Cursor cursor = getDatabase().query("Landmarks", null,
                "componentName = ? AND objectId = ? AND mapId = ? AND isActive = 1",
                new String[]{componentName, objectId, landmarkMap}, null, null, "_id", "1");
        try {
            return cursor.moveToFirst() ? new QMLandmark(mDBContext, mDatabaseManager, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The ids of the landmarks (the attendee's seats) linked to the attendee and the session.
     */
    public Cursor getLandmarkAssociatedWithAttendeeEvent(String attendeeId, String objectId) {
        return getDatabase().query("Landmarks", new String[]{"landmarkId"},
                "attendeeId = ? AND objectId = ? AND isActive = 1",
                new String[]{attendeeId, objectId}, null, null, "_id");
    }

    public QMLandmark init(String landmarkId) {
        return new QMLandmark(mDBContext, mDatabaseManager, landmarkId);
    }

    public QMLandmark init(long id) {
        return new QMLandmark(mDBContext, mDatabaseManager, id);
    }

    private SQLiteDatabase getDatabase() {
        return mDatabaseManager.getQMDatabase(mDBContext, "ConferenceDB");
    }
}
