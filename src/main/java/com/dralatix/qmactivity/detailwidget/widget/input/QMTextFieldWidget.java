package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMSimpleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * A tappable field showing a placeholder text (for example "Ask a question"); a tap runs the given
 * click listener.
 */
public class QMTextFieldWidget extends QMSimpleTextWidget {

    private final View.OnClickListener mOnClickListener;

    public QMTextFieldWidget(Context context, QMContext qmContext, String placeholder, QMStyleSheet styleSheet,
                             FragmentManager fragmentManager, String componentKey, Object extra, long itemId,
                             String contentDescriptor, boolean loginRequired, QMComponent component) {
        this(context, qmContext, placeholder, styleSheet, fragmentManager, componentKey, extra, itemId,
                contentDescriptor, loginRequired, component, null);
    }

    public QMTextFieldWidget(Context context, QMContext qmContext, String placeholder, QMStyleSheet styleSheet,
                             FragmentManager fragmentManager, String componentKey, Object extra, long itemId,
                             String contentDescriptor, boolean loginRequired, QMComponent component,
                             View.OnClickListener onClickListener) {
        super(context, qmContext, styleSheet, placeholder, 0, contentDescriptor);
        mOnClickListener = onClickListener;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        if (mOnClickListener != null) {
            getView().setOnClickListener(mOnClickListener);
        }
    }
}
