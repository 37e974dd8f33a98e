/*
 * Wraps the caller's refresh listener so that each pull first notifies the swipe listener and then
 * runs the refresh; either listener may be null.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;

/**
 * A pull-to-refresh layout that, when the user pulls, tells a {@link QMSwipeRefreshListener}
 * that refreshing started before the refresh listener runs.
 */
public class QMSwipeRefreshLayout extends SwipeRefreshLayout {

    public QMSwipeRefreshLayout(Context context) {
        super(context);
    }

    public QMSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Goes through the single-listener setter, so it replaces any listener set earlier; passing
     * two nulls gives a pull that does nothing.
     */
    public void setOnRefreshListener(final OnRefreshListener listener, final QMSwipeRefreshListener swipeListener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (swipeListener != null) {
                    swipeListener.onActivitySwipeRefreshing();
                }
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }
}
