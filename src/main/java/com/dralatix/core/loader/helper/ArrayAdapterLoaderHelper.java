package com.dralatix.core.loader.helper;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists held in an ArrayAdapter. With replaceContents true a reload replaces the adapter's items
 * with the new ones; with false the items of the first load stay.
 */
public class ArrayAdapterLoaderHelper<T, A extends ArrayAdapter<T>> implements ListAdapterLoaderHelper<A, ArrayList<T>> {

    private final boolean mReplaceContents;
    private A mAdapter;

    public ArrayAdapterLoaderHelper(boolean replaceContents) {
        mReplaceContents = replaceContents;
    }

    @Override
    public A getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(A adapter) {
        mAdapter = adapter;
    }

    @Override
    public void swapData(ArrayList<T> data) {
        if (mAdapter == null || (!mReplaceContents && !mAdapter.isEmpty())) {
            return;
        }
        // Copied first: data may be the adapter's own backing list, which clear() empties.
        ArrayList<T> items = data != null ? new ArrayList<T>(data) : null;
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        if (items != null) {
            mAdapter.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetData() {
    }
}
