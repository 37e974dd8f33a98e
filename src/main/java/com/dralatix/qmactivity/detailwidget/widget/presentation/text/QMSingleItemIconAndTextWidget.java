/*
 * Simple text widget with an icon on the left of its text. The constructor forwards the text, icon
 * resource and descriptor to the base widget. styleView tints the icon with the subtitle colour
 * only when tinting was turned on before styling.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMSimpleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * One text with an icon on its left (optionally tinted with the subtitle colour).
 */
public class QMSingleItemIconAndTextWidget extends QMSimpleTextWidget {

    /**
     * False by default; it must be set before styleView runs to have an effect.
     */
    private boolean mShouldTintLeftImage;

    public QMSingleItemIconAndTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String text,
                                         int iconRes, int selectedIconRes, QPicQMContext qPicContext, String contentDescriptor, Object extra) {
        super(context, qmContext, styleSheet, text, iconRes, contentDescriptor);
    }

    public void setShouldTintLeftImage(boolean shouldTint) {
        mShouldTintLeftImage = shouldTint;
    }

    @Override
    public void styleView() {
        super.styleView();
        // The icon view comes from the base widget and may be null, in which case nothing is
        // tinted.
        if (mShouldTintLeftImage && mIconView != null) {
            BitmapDrawableUtility.styleImageView(mIconView, mStyleSheet.getSubtitleColor());
        }
    }
}
