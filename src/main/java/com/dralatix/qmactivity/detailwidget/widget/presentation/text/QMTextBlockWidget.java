/*
 * Shows a block of text whose look can be set per widget. styleView applies the parent's styling
 * first, then each attribute the QMWidgetStyle sets (colour, size, gravity, typeface style, max
 * lines, all caps) overrides it. Attributes left null keep the parent's value.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMSimpleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * A block of text, styled by the given QMWidgetStyle (body style when null).
 */
public class QMTextBlockWidget extends QMSimpleTextWidget {

    private final QMWidgetStyle mStyle;

    public QMTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String text,
                             QPicQMContext qPicContext, QMWidgetStyle style, String contentDescriptor) {
        super(context, qmContext, styleSheet, text, 0, contentDescriptor);
        mStyle = style;
    }

    @Override
    public void styleView() {
        super.styleView();
        // With no style, or before the text view exists, only the parent's styling applies.
        if (mStyle != null && mTextView != null) {
            if (mStyle.getTextColor() != null) {
                TextUtility.setTextColor(mTextView, mStyle.getTextColor());
            }
            if (mStyle.getTextSize() != null) {
                TextUtility.setTextSize(mTextView, mStyle.getTextSize());
            }
            if (mStyle.getTextAlignment() != null) {
                mTextView.setGravity(mStyle.getTextAlignment());
            }
            if (mStyle.getTextTypeface() != null) {
                // Passing the current typeface keeps its font family and changes only the style,
                // for example to Typeface.BOLD.
                mTextView.setTypeface(mTextView.getTypeface(), mStyle.getTextTypeface());
            }
            if (mStyle.getMaxLines() != null) {
                mTextView.setMaxLines(mStyle.getMaxLines());
            }
            if (mStyle.getTextAllCaps() != null) {
                mTextView.setAllCaps(mStyle.getTextAllCaps());
            }
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }
}
