package com.dralatix.conference.events.view;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.squareup.otto.Subscribe;

/**
 * A list of sessions (the sessions and My Schedule lists) or exhibitors. Each start asks the
 * social component for the like/comment status of its rows (the rows are bound to the status
 * objects, so they follow when it arrives). A session added to or removed from My Schedule through a row's menu
 * reloads the list while it is started.
 */
public class QMSessionSocialListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {

    private QMSocialListLoaderProvider mSocialListLoaderProvider;

    public QMSessionSocialListFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mSocialListLoaderProvider != null && mSocialListLoaderProvider.isSocialEnabled()) {
            QMEventBus.getInstance().post(new QMSocialStatusInitEvent(mSocialListLoaderProvider.getTargetComponentName()));
        }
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
