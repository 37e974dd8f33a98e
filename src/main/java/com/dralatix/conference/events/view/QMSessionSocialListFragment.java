package com.dralatix.conference.events.view;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;

/**
 * The session list. Each start asks the social component for the like/comment status of its rows
 * (the rows are bound to the status objects, so they follow when it arrives).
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
}
