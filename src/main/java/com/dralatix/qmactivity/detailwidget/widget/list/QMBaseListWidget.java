package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;

/**
 * Every row of an adapter stacked in a vertical layout (a short list inside a detail screen). When
 * the adapter is also an AdapterView.OnItemClickListener, a tap on a row (that handles no tap of its
 * own) goes to it with the row's position and id.
 */
public class QMBaseListWidget<T extends Adapter> extends QMWidget {

    protected final T mAdapter;
    protected final Localer mLocaler;
    protected LinearLayout mContainer;

    public QMBaseListWidget(Context context, QMContext qmContext, T adapter, QMStyleSheet styleSheet, Localer localer,
                            String title, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mAdapter = adapter;
        mLocaler = localer;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_linear_container_widget;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mContainer = (LinearLayout) getView().findViewById(R.id.layout);
    }

    @Override
    public void bindView(View view) {
        mContainer.removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View row = mAdapter.getView(i, null, mContainer);
                if (mAdapter instanceof AdapterView.OnItemClickListener && !row.hasOnClickListeners()) {
                    final int position = i;
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((AdapterView.OnItemClickListener) mAdapter).onItemClick(null, v, position, mAdapter.getItemId(position));
                        }
                    });
                }
                mContainer.addView(row);
            }
        }
        super.bindView(view);
    }
}
