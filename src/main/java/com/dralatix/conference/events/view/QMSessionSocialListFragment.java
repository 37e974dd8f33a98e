package com.dralatix.conference.events.view;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.qmactivity.QMStandardListFragment;

/**
 * The session list. It keeps the provider of like/comment status for its rows; loading that status
 * into the rows is not part of this list yet.
 */
public class QMSessionSocialListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {

    private QMSocialListLoaderProvider mSocialListLoaderProvider;

    public QMSessionSocialListFragment() {
    }

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider provider) {
        mSocialListLoaderProvider = provider;
    }
}
