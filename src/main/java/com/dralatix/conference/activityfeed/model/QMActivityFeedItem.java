package com.dralatix.conference.activityfeed.model;

/**
 * One item of the activity feed: an object of a feeding component (its key), shown with a title and
 * a subtitle, opened by its row id or object id.
 */
public class QMActivityFeedItem {

    public final String componentKey;
    public final long rowId;
    public final String objectId;
    public final String title;
    public final String subtitle;

    public QMActivityFeedItem(String componentKey, long rowId, String objectId, String title, String subtitle) {
        this.componentKey = componentKey;
        this.rowId = rowId;
        this.objectId = objectId;
        this.title = title;
        this.subtitle = subtitle;
    }
}
