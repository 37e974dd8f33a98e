/*
 * Base adapter for ArrayList-backed rows that chooses a style sheet once in the constructor and
 * uses it for every row; the subclass supplies layouts, holders, binding and styling.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * ArrayList adapter whose rows keep a ViewHolder in their tag. A new row is inflated from
 * getLayoutByViewType(getItemViewType(position)), its holder made by createRowViewHolder; every
 * row is then bound (bindContents) and styled (styleContents).
 */
public abstract class QMArrayViewHolderAdapter2<T> extends ArrayAdapter<T> {

    protected QMQuickEvent qmQuickEvent;
    protected QMStyleSheet styleSheet;

    public QMArrayViewHolderAdapter2(Context context, QMQuickEvent quickEvent, ArrayList<T> array) {
        // Resource id 0 is passed because ArrayAdapter never inflates rows here: getView is
        // overridden and picks the layout per view type.
        super(context, 0, array);
        qmQuickEvent = quickEvent;
        // With no event, or an event without a style sheet, a new initialised default is used, so
        // styleContents never sees a null styleSheet.
        styleSheet = quickEvent != null ? quickEvent.getStyleSheet() : null;
        if (styleSheet == null) {
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A null convertView, or one whose tag is not a ViewHolder, counts as not reusable and
        // causes a fresh inflation.
        ViewHolder viewHolder = view != null && view.getTag() instanceof ViewHolder ? (ViewHolder) view.getTag() : null;
        if (viewHolder == null) {
            view = LayoutInflater.from(getContext()).inflate(getLayoutByViewType(getItemViewType(position)), parent, false);
            viewHolder = createRowViewHolder(view);
            view.setTag(viewHolder);
        }
        // Binding and styling run for recycled rows too, because a reused view still shows its
        // previous item.
        bindContents(viewHolder, position);
        styleContents(viewHolder);
        return view;
    }

    protected abstract ViewHolder createRowViewHolder(View view);

    protected abstract void bindContents(ViewHolder viewHolder, int position);

    protected abstract void styleContents(ViewHolder viewHolder);

    protected abstract int getLayoutByViewType(int viewType);
}
