/*
 * Adds nothing of its own and only forwards both constructors; the two-argument form reaches the
 * base with flags 0.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Cursor adapter type of cursor-backed standard lists.
 */
public abstract class QMCursorAdapter2 extends QMCursorBaseAdapter2 {

    public QMCursorAdapter2(Context context, Cursor c) {
        super(context, c);
    }

    public QMCursorAdapter2(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }
}
