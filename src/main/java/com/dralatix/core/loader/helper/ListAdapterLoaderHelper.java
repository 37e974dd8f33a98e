package com.dralatix.core.loader.helper;

/**
 * Keeps the adapter of a loader-driven list and moves each freshly loaded data set into it.
 *
 * @param <A> adapter type (an android.widget.Adapter)
 * @param <D> data type the loader produces
 */
public interface ListAdapterLoaderHelper<A, D> {

    A getAdapter();

    void setAdapter(A adapter);

    /**
     * Puts newly loaded data into the current adapter (for cursors the old cursor is closed).
     */
    void swapData(D data);

    /**
     * The loader was reset: the adapter lets go of its data.
     */
    void resetData();
}
