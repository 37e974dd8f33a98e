package com.dralatix.conference.activityfeed.view;

import android.os.Bundle;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;

/**
 * Activity feed list. Gathering the feed items (announcements, photos, tweets, sessions) is not
 * part of this version, so the list stays empty.
 */
public class ActivityFeedListFragment extends QMFragment {

    public static ActivityFeedListFragment newInstance(Bundle args) {
        ActivityFeedListFragment fragment = new ActivityFeedListFragment();
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_feed_list;
    }
}
