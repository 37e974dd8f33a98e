/*
 * Shows a single title line. After the parent's styling, styleView applies the style sheet's title
 * colour and card title text size, then makes the current typeface bold.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMSimpleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * A title line (bold, title colour).
 */
public class QMTitleBlockWidget extends QMSimpleTextWidget {

    public QMTitleBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String title, String contentDescriptor) {
        super(context, qmContext, styleSheet, title, 0, contentDescriptor);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(mTextView, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(mTextView, mStyleSheet.getCardTitleTextSize());
        // The current typeface is passed so that only its style becomes bold and the font family
        // stays the same.
        if (mTextView != null) {
            mTextView.setTypeface(mTextView.getTypeface(), Typeface.BOLD);
        }
    }
}
