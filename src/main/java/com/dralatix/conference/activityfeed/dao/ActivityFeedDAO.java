package com.dralatix.conference.activityfeed.dao;

import com.dralatix.conference.activityfeed.model.QMActivityFeedItem;

import java.util.List;

/**
 * Data access of the activity feed: the items of the feeding components, read from their tables.
 */
public interface ActivityFeedDAO {

    /**
     * The items of one feeding component (its key): the gallery's photos (but those the user
     * reported) with their gallery, the sessions with their place, in their lists' order; the
     * announcements and the tweets (tables Announcements, Tweets) with their text, in the data's
     * order. Any other component has none.
     */
    List<QMActivityFeedItem> getFeedItems(String componentKey);
}
