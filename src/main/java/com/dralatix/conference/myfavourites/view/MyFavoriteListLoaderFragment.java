package com.dralatix.conference.myfavourites.view;

import com.dralatix.conference.documents.QMDocumentListFragment;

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
}
