/*
 * Gives QMFeatureDAO-based access to the Videos table: init wraps a row of a query cursor as a
 * QMVideo, and searchListingData runs the title search.
 */
package com.dralatix.conference.videos.dao;

import android.database.Cursor;

import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The event's videos (ConferenceDB table Videos).
 */
public class VideoDAO extends QMFeatureDAO {

    private static final String DB_NAME = "ConferenceDB";

    public VideoDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMVideo init(Cursor cursor, int position) {
        // Moves the caller's cursor to the position so the video is built from that row; the
        // cursor stays there afterwards.
        cursor.moveToPosition(position);
        return new QMVideo(getDbContext(), getDBManager(), cursor);
    }

    /** Active videos whose title contains the text, by title. */
    public Cursor searchListingData(String text) {
        // The text is wrapped in % for a contains match, e.g. "key" becomes "%key%", and titles
        // sort ignoring case.
        return rawQuery(DB_NAME, "SELECT * FROM Videos WHERE isActive = ? AND title LIKE ? ORDER BY title COLLATE NOCASE",
                "1", "%" + text + "%");
    }
}
