/*
 * Groups widgets into one vertical LinearLayout that serves as a single row. createView must run
 * before bindView: it builds the container, lets subclasses add a header through addHeaderView,
 * then creates, sets up and styles each widget in insertion order and adds its view. bindView then
 * binds every widget against the view that widget returns from getView. Visibility can be set at
 * any time and is applied at once if the container exists, otherwise when createView builds it.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Widgets stacked vertically. createView builds every widget's view (createView, setupView,
 * styleView) into a vertical LinearLayout; bindView binds each widget's data.
 */
public class QMWidgetSection implements QMWidgetSectionInterface {

    protected final Context mContext;
    /**
     * The order of addition is the order in which the views are stacked; a widget added after
     * createView gets no view until createView runs again.
     */
    protected final List<QMWidget> mWidgets = new ArrayList<QMWidget>();
    protected LinearLayout mView;
    /**
     * Visible by default, and kept separately so a setting made before createView is not lost.
     */
    private boolean mIsVisible = true;

    public QMWidgetSection(Context context) {
        mContext = context;
    }

    @Override
    public void addWidget(QMWidget widget) {
        mWidgets.add(widget);
    }

    @Override
    public int getSize() {
        return mWidgets.size();
    }

    public void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
        if (mView != null) {
            mView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void createView() {
        mView = new LinearLayout(mContext);
        mView.setOrientation(LinearLayout.VERTICAL);
        // Uses AbsListView layout params, the type a ListView or GridView parent expects of its
        // rows.
        mView.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT));
        // The header goes in first so it sits above every widget; the base hook adds nothing.
        addHeaderView(mView);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (QMWidget widget : mWidgets) {
            View widgetView = widget.createView(mView, inflater);
            widget.setupView(widgetView);
            widget.styleView();
            mView.addView(widgetView);
        }
        mView.setVisibility(mIsVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hook for sections that put a header above their widgets.
     */
    protected void addHeaderView(LinearLayout container) {
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setupView(View view) {
    }

    @Override
    public void bindView() {
        for (QMWidget widget : mWidgets) {
            widget.bindView(widget.getView());
        }
    }
}
