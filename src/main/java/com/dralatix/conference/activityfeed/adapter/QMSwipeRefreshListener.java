package com.dralatix.conference.activityfeed.adapter;

/**
 * Told when a pull-to-refresh list starts and stops refreshing.
 */
public interface QMSwipeRefreshListener {

    void onActivitySwipeRefreshing();

    void onActivitySwipeReset();
}
