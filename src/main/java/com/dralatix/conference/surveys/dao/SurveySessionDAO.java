/*
 * Reads the active survey links of one event from ConferenceDB and turns them into model objects.
 * Each model gets the same DB context and database manager as this DAO.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;

import java.util.ArrayList;

/**
 * The surveys linked to sessions (table SurveySessions of ConferenceDB).
 */
public class SurveySessionDAO {
    private final QMDBContext mDBContext;
    private final QMDatabaseManager mDatabaseManager;

    public SurveySessionDAO(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        mDBContext = dbContext;
        mDatabaseManager = databaseManager;
    }

    /**
     * The query returns only rows with isActive = 1 for the given eventId, ordered by _id. For
     * example, eventId "42" returns that event's active links in insertion order.
     */
    public Cursor getSurveyEventLinksByEventId(String eventId) {
        return mDatabaseManager.getQMDatabase(mDBContext, "ConferenceDB").query("SurveySessions", null,
                "eventId = ? AND isActive = 1", new String[]{eventId}, null, null, "_id");
    }

    /**
     * Reads from the cursor's current position to its end and leaves the cursor open for the
     * caller to close. A cursor that has already been moved yields only its remaining rows.
     */
    public ArrayList<QMSurveySession> convertToList(Cursor cursor) {
        ArrayList<QMSurveySession> surveySessions = new ArrayList<>();
        while (cursor.moveToNext()) {
            surveySessions.add(new QMSurveySession(mDBContext, mDatabaseManager, cursor));
        }
        return surveySessions;
    }
}
