package com.dralatix.conference.myfavourites.view;

import com.dralatix.conference.documents.QMDocumentListFragment;
import com.dralatix.conference.documents.event.QMDocumentRefreshEvent;
import com.squareup.otto.Subscribe;

/**
 * List of the user's favourites (e.g. My Documents), built from the component's list provider.
 * Like the documents list, it reloads while attached whenever documents change
 * (QMDocumentRefreshEvent: removed, synced, downloaded).
 *
 * @param <A> list adapter type
 * @param <D> list data type
 */
public class MyFavoriteListLoaderFragment<A, D> extends QMDocumentListFragment {

    public MyFavoriteListLoaderFragment() {
    }

    /**
     * Declared again because the bus only calls the subscribers that a class declares itself.
     */
    @Subscribe
    @Override
    public void onDocumentRefreshEvent(QMDocumentRefreshEvent event) {
        super.onDocumentRefreshEvent(event);
    }
}
