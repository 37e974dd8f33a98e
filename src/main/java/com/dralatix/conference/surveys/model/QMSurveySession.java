/*
 * Represents one row of the SurveySessions table in ConferenceDB as a QMObject, built either from
 * a cursor's current row or from its surveySessionId string. The three overrides give the QMObject
 * base the table, database and id column it works with.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * A survey linked to a session.
 */
public class QMSurveySession extends QMObject {
    private static final String TABLE_NAME = "SurveySessions";
    /**
     * The column whose value the String constructor's objectId names.
     */
    private static final String OBJECT_ID_COLUMN = "surveySessionId";

    public QMSurveySession(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMSurveySession(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
        super(dbContext, databaseManager, objectId);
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
}
