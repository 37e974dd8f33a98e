/*
 * Reads the feed items for one component key from the ConferenceDB database. getFeedItems picks an
 * SQL statement for that component, runs it through the inherited query with its arguments, and
 * turns each row into a QMActivityFeedItem. Each statement returns four columns in the same order:
 * row id, object id, title and subtitle. An unknown key returns a new empty list without touching
 * the database.
 */
package com.dralatix.conference.activityfeed.dao;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.model.QMActivityFeedItem;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.social.dao.QMLocalTableDAO;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityFeedDAOImpl extends QMLocalTableDAO implements ActivityFeedDAO {

    private static final String DB_NAME = "ConferenceDB";

    public ActivityFeedDAOImpl(QMContext qmContext, QMLocaleManager localeManager, QMDatabaseManager dbManager) {
        super(qmContext, localeManager, dbManager);
    }

    @Override
    public List<QMActivityFeedItem> getFeedItems(String componentKey) {
        // The single "1" fills the isActive = ? placeholder that every statement has. The list is
        // mutable because it is handed to andNotReported, and its order must match the
        // placeholders in the finished SQL.
        List<String> args = new ArrayList<String>(Collections.singletonList("1"));
        String sql;
        if (QMGalleryComponent.getComponentKey().equals(componentKey)) {
            // The LEFT JOIN keeps photos that have no matching gallery; their subtitle comes back
            // null. Rows are sorted by gallery order, then photo order, with _id breaking ties.
            sql = "SELECT p._id, p.photoId, p.comment, g.title FROM Photos p LEFT JOIN Galleries g ON g.galleryId = p.galleryId"
                    + " WHERE p.isActive = ?" + andNotReported("p.photoId", "Photos", args) + " ORDER BY g.sortOrder, p.sortOrder, p._id";
        } else if (QMEventsComponent.getComponentKey().equals(componentKey)) {
            // Here the event title is the item title and the location is the subtitle.
            sql = "SELECT _id, eventId, title, location FROM Events WHERE isActive = ? ORDER BY eventDate, startTime, sortOrder";
        } else if (QMAnnouncementsComponent.getComponentKey().equals(componentKey)) {
            // The literal NULL keeps the statement at four columns, so getString(3) remains a
            // valid column and yields a null subtitle. The Tweets query relies on the same trick.
            sql = "SELECT _id, announcementId, text, NULL FROM Announcements WHERE isActive = ? ORDER BY _id";
        } else if (QMTwitterComponent.getComponentKey().equals(componentKey)) {
            sql = "SELECT _id, tweetId, text, NULL FROM Tweets WHERE isActive = ? ORDER BY _id";
        } else {
            return new ArrayList<QMActivityFeedItem>();
        }
        List<QMActivityFeedItem> items = new ArrayList<QMActivityFeedItem>();
        Cursor cursor = query(DB_NAME, sql, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                // The column positions match the constructor order: 0 is the row id, 1 the object
                // id, 2 the title and 3 the subtitle.
                items.add(new QMActivityFeedItem(componentKey, cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return items;
    }
}
