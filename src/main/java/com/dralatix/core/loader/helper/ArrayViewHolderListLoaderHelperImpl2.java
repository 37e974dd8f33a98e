package com.dralatix.core.loader.helper;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;

import java.util.ArrayList;

/**
 * Lists of widget sections. With replaceContents true a reload replaces the adapter's rows with
 * the new sections; with false the rows of the first load stay.
 */
public class ArrayViewHolderListLoaderHelperImpl2<A extends QMArrayViewHolderAdapter2<QMWidgetSectionInterface>, D extends ArrayList<QMWidgetSectionInterface>>
        implements ListAdapterLoaderHelper<QMArrayViewHolderAdapter2<QMWidgetSectionInterface>, ArrayList<QMWidgetSectionInterface>> {

    private final boolean mReplaceContents;
    private QMArrayViewHolderAdapter2<QMWidgetSectionInterface> mAdapter;

    public ArrayViewHolderListLoaderHelperImpl2(boolean replaceContents) {
        mReplaceContents = replaceContents;
    }

    @Override
    public QMArrayViewHolderAdapter2<QMWidgetSectionInterface> getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(QMArrayViewHolderAdapter2<QMWidgetSectionInterface> adapter) {
        mAdapter = adapter;
    }

    @Override
    public void swapData(ArrayList<QMWidgetSectionInterface> data) {
        if (mAdapter == null || !mReplaceContents) {
            return;
        }
        // Copied first: data may be the adapter's own backing list, which clear() empties.
        java.util.List<?> items = data != null ? new ArrayList<Object>(data) : null;
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        if (items != null) {
            for (Object section : items) {
                mAdapter.add((QMWidgetSectionInterface) section);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetData() {
    }
}
