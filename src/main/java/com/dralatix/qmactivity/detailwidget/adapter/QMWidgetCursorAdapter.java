package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Cursor adapter whose rows are widgets: createWidget makes the widget of the cursor's current row;
 * a new row view is the widget's view, a recycled one is set up, styled and bound again.
 */
public abstract class QMWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    protected final QMQuickEvent mQuickEvent;
    protected final QMStyleSheet mStyleSheet;

    public QMWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet) {
        super(context, cursor);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
    }

    protected abstract QMWidget createWidget(Context context, Cursor cursor);

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        QMWidget widget = createWidget(context, cursor);
        return widget.createView(parent, LayoutInflater.from(context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        QMWidget widget = createWidget(context, cursor);
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
    }
}
