package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Rows of a detail list: each row is one widget section, whose view the section builds once and
 * rebinds on every display. Section views are not recycled between rows.
 */
public class QMWidgetAdapter extends QMArrayViewHolderAdapter2<QMWidgetSectionInterface> {

    public QMWidgetAdapter(Context context, QMQuickEvent quickEvent, ArrayList<QMWidgetSectionInterface> sections) {
        super(context, quickEvent, sections);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QMWidgetSectionInterface section = getItem(position);
        View sectionView = section.getView();
        // A view still hanging in another (older) list is built anew.
        if (sectionView == null || (sectionView.getParent() != null && sectionView.getParent() != parent)) {
            section.createView();
            section.setupView(section.getView());
        }
        section.bindView();
        return section.getView();
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    protected ViewHolder createRowViewHolder(View view) {
        return new ViewHolder();
    }

    @Override
    protected void bindContents(ViewHolder viewHolder, int position) {
    }

    @Override
    protected void styleContents(ViewHolder viewHolder) {
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return 0;
    }
}
