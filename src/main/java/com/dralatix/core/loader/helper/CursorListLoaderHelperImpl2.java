/*
 * Passes loader cursors into a QMCursorBaseAdapter2 held here; setAdapter must come first, because
 * swapData and resetData do nothing while no adapter is set.
 */
package com.dralatix.core.loader.helper;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;

/**
 * Cursor lists: a new cursor replaces (and closes) the adapter's old one.
 */
public class CursorListLoaderHelperImpl2 implements ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> {

    private QMCursorBaseAdapter2 mAdapter;

    public CursorListLoaderHelperImpl2() {
    }

    @Override
    public QMCursorBaseAdapter2 getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(QMCursorBaseAdapter2 adapter) {
        mAdapter = adapter;
    }

    @Override
    public void swapData(Cursor data) {
        // Handing over the adapter's current cursor again is skipped, so changeCursor never
        // replaces a cursor with itself.
        if (mAdapter != null && mAdapter.getCursor() != data) {
            mAdapter.changeCursor(data);
        }
    }

    @Override
    public void resetData() {
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
    }
}
