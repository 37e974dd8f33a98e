/*
 * Renders a photo gallery as a standard row: the title, a cleaned description, and a small image
 * cropped to a circle with a placeholder. styleView makes the title bold in the title color and
 * the description italic in the subtitle color.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMGalleryWidget extends QMStandardRowWidget<QMGallery> {

    private Drawable mImagePlaceholder;

    public QMGalleryWidget(Context context, QMContext appContext, QMStyleSheet styleSheet, QPicQMContext qmPic, QMGallery d,
                           Drawable placeholderPath, String contentDescription) {
        super(context, appContext, styleSheet, qmPic, d, contentDescription);
        mStyleSheet = styleSheet;
        mImagePlaceholder = placeholderPath;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getTitle());

            // A non-empty description is trimmed, and the literal word null in any letter case
            // becomes empty. For example, "  NULL " turns into "", while "Day 1 " turns into "Day
            // 1".
            String description = mQMObject.getDescription();
            if (!TextUtils.isEmpty(description)) {
                description = description.trim();
                description = description.toLowerCase().equals("null") ? "" : description;
            }
            dataMapper.setTextView2Data(description);

            // The empty string and the circle-crop transformation go with the small image and the
            // placeholder.
            dataMapper.setImageView1(mQMObject.getSmallImageUrl(), mImagePlaceholder, "", new CropCircleTransformation());
        }

        setDataMapper(dataMapper);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView1, Typeface.BOLD);
        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
    }

}
