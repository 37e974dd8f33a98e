/*
 * Lists the adapter's rows eagerly inside a vertical LinearLayout. setupView registers a data
 * observer with the adapter once, and that observer reruns bindView whenever the adapter reports a
 * change. bindView throws away every row and asks the adapter for all of them again.
 */
package com.dralatix.qmactivity.detailwidget.widget.container;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.snap.ContainerQuickEventAdapter;

/**
 * The events of one container-home section (current, upcoming, past): every row of the adapter
 * stacked in a vertical layout (layout qm_linear_container_widget), rebuilt when the adapter's
 * data changes.
 */
public class QMContainerSectionListWidget extends QMWidget {

    private final ContainerQuickEventAdapter mAdapter;
    private final Localer mLocaler;
    private LinearLayout mContainer;
    private DataSetObserver mObserver;

    public QMContainerSectionListWidget(Context context, QMContext qmContext, ContainerQuickEventAdapter adapter, QMStyleSheet styleSheet,
                                        Localer localer, String tag, QMWidgetAction itemAction) {
        super(context, qmContext, styleSheet, tag);
        mAdapter = adapter;
        mLocaler = localer;
        // Set before setupView, so the base class wires this action as the tap on the whole
        // section view rather than on each row.
        mItemClick = itemAction;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_linear_container_widget;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mContainer = (LinearLayout) getView().findViewById(R.id.layout);
        // The observer is created and registered only once, so calling setupView again on a new
        // view does not register it with the adapter a second time.
        if (mObserver == null && mAdapter != null) {
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Rebinds against whatever view the widget currently holds.
                    bindView(getView());
                }

                @Override
                public void onInvalidated() {
                    bindView(getView());
                }
            };
            mAdapter.registerDataSetObserver(mObserver);
        }
    }

    @Override
    public void bindView(View view) {
        // Until setupView has found the container, bindView and adapter notifications do nothing.
        if (mContainer == null) {
            return;
        }
        mContainer.removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // convertView is null, so every rebuild creates fresh rows with no recycling; five
                // events give five new views on each change.
                mContainer.addView(mAdapter.getView(i, null, mContainer));
            }
        }
        super.bindView(view);
    }
}
