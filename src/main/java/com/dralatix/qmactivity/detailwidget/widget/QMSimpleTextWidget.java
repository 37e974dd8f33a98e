/*
 * Base for widgets that show one text and an optional icon: setupView finds the two views,
 * styleView applies the body text colour and default text size, and bindView writes the text and
 * shows or hides the icon. Subclasses supply the text and icon resource through the constructor,
 * or by changing the protected fields before bindView.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * Widget of one text and an optional icon (layout qm_text_block_widget): the common body of the
 * simple text widgets.
 */
public abstract class QMSimpleTextWidget extends QMWidget {

    protected String mText;
    protected int mIconRes;
    protected TextView mTextView;
    protected ImageView mIconView;

    public QMSimpleTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String text, int iconRes, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mText = text;
        mIconRes = iconRes;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_text_block_widget;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mTextView = (TextView) getView().findViewById(R.id.textView1);
        mIconView = (ImageView) getView().findViewById(R.id.imageView);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(mTextView, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(mTextView, mStyleSheet.getDefaultTextSize());
    }

    @Override
    public void bindView(View view) {
        TextUtility.setText(mTextView, mText);
        // The null check covers a layout that has no icon view.
        if (mIconView != null) {
            // An icon resource of 0 hides the icon with GONE, so it takes no space in the row.
            if (mIconRes != 0) {
                mIconView.setImageResource(mIconRes);
                mIconView.setVisibility(View.VISIBLE);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        }
        super.bindView(view);
    }
}
