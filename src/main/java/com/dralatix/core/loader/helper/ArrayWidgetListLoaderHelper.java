package com.dralatix.core.loader.helper;

import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;

import java.util.ArrayList;

/**
 * Lists of objects shown through a QMWidgetListAdapter. With replaceContents true a reload
 * replaces the adapter's items.
 */
public class ArrayWidgetListLoaderHelper<T> implements ListAdapterLoaderHelper<QMWidgetListAdapter<T>, ArrayList<T>> {

    private final boolean mReplaceContents;
    private QMWidgetListAdapter<T> mAdapter;

    public ArrayWidgetListLoaderHelper(boolean replaceContents) {
        mReplaceContents = replaceContents;
    }

    @Override
    public QMWidgetListAdapter<T> getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(QMWidgetListAdapter<T> adapter) {
        mAdapter = adapter;
    }

    @Override
    public void swapData(ArrayList<T> data) {
        if (mAdapter == null || !mReplaceContents) {
            return;
        }
        // Copied first: data may be the adapter's own backing list, which clear() empties.
        java.util.List<?> items = data != null ? new ArrayList<Object>(data) : null;
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        if (items != null) {
            for (Object item : items) {
                mAdapter.add((T) item);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetData() {
    }
}
