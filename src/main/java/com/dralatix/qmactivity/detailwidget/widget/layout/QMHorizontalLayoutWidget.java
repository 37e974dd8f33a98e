/*
 * Owns a list of child widgets laid out in a row. setupView inflates and sets up every child, and
 * styleView and bindView pass each call on to all children. Children must be added before
 * setupView in order to appear.
 */
package com.dralatix.qmactivity.detailwidget.widget.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Widgets side by side with equal widths.
 */
public class QMHorizontalLayoutWidget extends QMWidget {

    private final List<QMWidget> mWidgets = new ArrayList<QMWidget>();
    private LinearLayout mContainer;

    public QMHorizontalLayoutWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
    }

    public void addWidget(QMWidget widget) {
        // Only stored; the child is inflated at the next setupView.
        mWidgets.add(widget);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_horizontal_container_widget;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mContainer = (LinearLayout) getView().findViewById(R.id.layout);
        // Cleared so that a repeat setupView rebuilds the children instead of appending
        // duplicates.
        mContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (QMWidget widget : mWidgets) {
            View child = widget.createView(mContainer, inflater);
            widget.setupView(child);
            // Zero width with weight 1 splits the row equally; for example, two children in 300 px
            // get 150 px each, with their own heights.
            mContainer.addView(child, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        for (QMWidget widget : mWidgets) {
            widget.styleView();
        }
    }

    @Override
    public void bindView(View view) {
        for (QMWidget widget : mWidgets) {
            // Each child is bound with its own view, not with this container's.
            widget.bindView(widget.getView());
        }
        super.bindView(view);
    }
}
