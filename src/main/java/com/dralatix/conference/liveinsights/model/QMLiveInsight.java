/*
 * Reads one LiveInsights row of ConferenceDB, looked up by its eventId column, and exposes its
 * discussion and poll flags as booleans.
 */
package com.dralatix.conference.liveinsights.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * The live-insights settings (discussion, poll) of one session.
 */
public class QMLiveInsight extends QMObject {
    private static final String TABLE_NAME = "LiveInsights";
    /**
     * Rows are found by eventId, so the objectId given to the constructor is matched against that
     * column.
     */
    private static final String OBJECT_ID_COLUMN = "eventId";

    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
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

    public boolean getIsDiscussion() {
        // Any stored value other than 1, such as 0 or 2, reads as false; the same holds for
        // isPoll.
        return getDataMapper().getInt("isDiscussion") == 1;
    }

    public boolean getIsPoll() {
        return getDataMapper().getInt("isPoll") == 1;
    }
}
