/*
 * Builds the video row's content. setDataMapper puts the video's title in the first text row and
 * sets the left image with a null URL and the stored placeholder drawable, then hands the mapper
 * to setDataMapper(mapper).
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Video row: the title beside the placeholder image.
 */
public class QMVideoWidget extends QMStandardRowWidget<QMVideo> {

    private final Drawable mPlaceholder;

    public QMVideoWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext,
                         QMVideo video, Drawable placeholder, String contentDescription) {
        super(context, qmContext, styleSheet, qPicContext, video, contentDescription);
        mPlaceholder = placeholder;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // There is no null check here, so mQMObject must be set by the constructor or attachData
        // before the row is bound.
        mapper.setTextView1Data(mQMObject.getTitle());
        mapper.setImageView1((String) null, mPlaceholder, "", null);
        setDataMapper(mapper);
    }
}
