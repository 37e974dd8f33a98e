/*
 * Lists the comments on one object and reloads the list whenever a
 * QMSocialCommentsListRefreshEvent arrives on the event bus while the fragment is registered.
 */
package com.dralatix.conference.social.view;

import android.os.Bundle;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.squareup.otto.Subscribe;

/**
 * Comments on one object; reloads when a comment was added, edited or removed.
 */
public class QMSocialCommentsListFragment extends QMSocialListFragment {

    public static QMSocialCommentsListFragment newInstance(Bundle args) {
        QMSocialCommentsListFragment fragment = new QMSocialCommentsListFragment();
        // A null bundle becomes an empty one, so arguments are always set and initData still runs
        // its setup, passing null component name and ID.
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    @Override
    protected String getSocialFragmentTag() {
        return QMSocialComponent.COMMENT_LIST_FRAGMENT;
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onCommentsListRefresh(QMSocialCommentsListRefreshEvent event) {
        // Otto calls subscribers on the posting thread, so the reload is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }
}
