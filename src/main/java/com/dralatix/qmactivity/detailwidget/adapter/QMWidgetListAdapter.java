package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * List adapter whose rows are widgets: createWidget makes the widget of one item; a new row view
 * is the widget's view, a recycled one is set up, styled and bound again. No section headers.
 */
public abstract class QMWidgetListAdapter<T> extends ArrayAdapter<T> implements StickyListHeadersAdapter {

    protected final QMQuickEvent mQuickEvent;
    protected final QMStyleSheet mStyleSheet;

    public QMWidgetListAdapter(Context context, ArrayList<T> items, QMQuickEvent quickEvent, QMStyleSheet styleSheet) {
        super(context, 0, items);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
    }

    protected abstract QMWidget createWidget(T item, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QMWidget widget = createWidget(getItem(position), position);
        View view = convertView != null ? convertView : widget.createView(parent, LayoutInflater.from(getContext()));
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(getContext());
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }
}
