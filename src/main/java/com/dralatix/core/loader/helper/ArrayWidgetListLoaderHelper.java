/*
 * Fixes ArrayAdapterLoaderHelper's adapter type to QMWidgetListAdapter, so lists of any element
 * type take the inherited swap path.
 */
package com.dralatix.core.loader.helper;

import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;

/**
 * Lists of objects shown through a QMWidgetListAdapter.
 */
public class ArrayWidgetListLoaderHelper<T> extends ArrayAdapterLoaderHelper<T, QMWidgetListAdapter<T>> {

    public ArrayWidgetListLoaderHelper(boolean replaceContents) {
        super(replaceContents);
    }
}
