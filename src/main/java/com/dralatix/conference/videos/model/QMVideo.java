/*
 * Maps a row of the Videos table in ConferenceDB, keyed by videoId, to a QMObject built from a
 * cursor or a videoId string. The getters read the videoUrl and title columns through the base
 * class's data mapper.
 */
package com.dralatix.conference.videos.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * A video of the event.
 */
public class QMVideo extends QMObject {
    private static final String TABLE_NAME = "Videos";
    private static final String OBJECT_ID_COLUMN = "videoId";

    public QMVideo(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMVideo(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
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

    /**
     * QMVideosComponent hands this URL to VideoPlayActivity as VIDEOS_URI.
     */
    public String getVideoUrl() {
        return getDataMapper().getString("videoUrl");
    }

    public String getTitle() {
        return getDataMapper().getString("title");
    }
}
