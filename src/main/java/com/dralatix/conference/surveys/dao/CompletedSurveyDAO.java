package com.dralatix.conference.surveys.dao;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;

/**
 * The surveys the attendee has completed (table CompletedSurveys of ConferenceDB).
 */
public class CompletedSurveyDAO {
    private final QMDBContext mDBContext;
    private final QMDatabaseManager mDatabaseManager;

    public CompletedSurveyDAO(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        mDBContext = dbContext;
        mDatabaseManager = databaseManager;
    }

    /**
     * Drops the completed surveys that were never sent.
     */
    public void deletePendingSurveys() {
        mDatabaseManager.getQMDatabase(mDBContext, "ConferenceDB")
                .delete("CompletedSurveys", "isPending = ?", new String[]{"1"});
    }
}
