package com.dralatix.qmactivity.detailwidget.section;

import android.view.View;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

/**
 * A group of widgets shown as one block (one row of a detail list). Life: createView, then
 * setupView(getView()), then bindView.
 */
public interface QMWidgetSectionInterface {

    void addWidget(QMWidget widget);

    int getSize();

    void createView();

    View getView();

    void setupView(View view);

    void bindView();
}
