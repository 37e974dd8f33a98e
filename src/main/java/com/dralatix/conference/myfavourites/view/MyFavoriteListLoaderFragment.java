package com.dralatix.conference.myfavourites.view;

import android.content.Context;

import com.dralatix.conference.documents.event.QMDocumentAddedEvent;
import com.dralatix.conference.documents.event.QMDocumentRefreshEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.squareup.otto.Subscribe;

/**
 * List of the user's favourites (e.g. My Documents), built from the component's list provider.
 * While attached it reloads when documents are added, removed or synced (QMDocumentAddedEvent,
 * QMDocumentRefreshEvent).
 *
 * @param <A> list adapter type
 * @param <D> list data type
 */
public class MyFavoriteListLoaderFragment<A, D> extends QMStandardListFragment<A, D> {

    public MyFavoriteListLoaderFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onDocumentRefreshEvent(QMDocumentRefreshEvent event) {
        refresh();
    }

    @Subscribe
    public void onDocumentAddedEvent(QMDocumentAddedEvent event) {
        refresh();
    }
}
