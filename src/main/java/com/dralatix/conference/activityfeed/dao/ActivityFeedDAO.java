package com.dralatix.conference.activityfeed.dao;

/**
 * Data access of the activity feed. The feed items of this version come from the feeding
 * components (announcements, gallery, twitter, events); the DAO has no queries of its own yet.
 */
public interface ActivityFeedDAO {
}
