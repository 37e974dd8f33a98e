package com.dralatix.conference.myfavourites.view;

import com.dralatix.qmactivity.QMStandardListFragment;

/**
 * List of the user's favourites (e.g. My Documents), built from the component's list provider.
 *
 * @param <A> list adapter type
 * @param <D> list data type
 */
public class MyFavoriteListLoaderFragment<A, D> extends QMStandardListFragment<A, D> {

    public MyFavoriteListLoaderFragment() {
    }
}
