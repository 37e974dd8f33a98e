package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Cursor adapter base of the list screens. It is Filterable through CursorAdapter (a subclass sets
 * a FilterQueryProvider or overrides runQueryOnBackgroundThread) and can serve a
 * StickyListHeadersListView. Every cursor change reports the new row count to the observer set
 * with setRowCountObserver.
 */
public abstract class QMCursorBaseAdapter2 extends CursorAdapter implements StickyListHeadersAdapter {

    private RowCountObserverHandler mRowCountObserver;

    public QMCursorBaseAdapter2(Context context, Cursor c) {
        super(context, c, 0);
    }

    public QMCursorBaseAdapter2(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    public void setRowCountObserver(RowCountObserverHandler rowCountObserver) {
        mRowCountObserver = rowCountObserver;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        if (mRowCountObserver != null) {
            mRowCountObserver.postRowCount(cursor == null ? 0 : cursor.getCount());
        }
    }

    /**
     * Default: no section headers (every row in section 0, with an empty header view).
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(parent.getContext());
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }
}
