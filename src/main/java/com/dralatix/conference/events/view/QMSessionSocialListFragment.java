package com.dralatix.conference.events.view;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.squareup.otto.Subscribe;

/**
 * A list of sessions (the sessions and My Schedule lists). It keeps the provider of like/comment
 * status for its rows; loading that status into the rows is not part of this list yet. A session
 * added to or removed from My Schedule through a row's menu reloads the list while it is started.
 */
public class QMSessionSocialListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {

    private QMSocialListLoaderProvider mSocialListLoaderProvider;

    public QMSessionSocialListFragment() {
    }

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider provider) {
        mSocialListLoaderProvider = provider;
    }

    @Override
    protected void registerBusStops() {
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onMyScheduleChanged(MyScheduleChangeFromListEvent event) {
        refresh();
    }
}
