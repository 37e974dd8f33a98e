/*
 * Builds the sponsor row's content. When the row is bound, setDataMapper fills a presentation data
 * mapper with the sponsor's name as the first text row. It sets the sponsor's image URL and the
 * placeholder drawable for the left image, then hands the mapper to setDataMapper(mapper).
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Sponsor row: the sponsor's logo (the placeholder while it has none) and name.
 */
public class QMSponsorWidget extends QMLargeImageRowWidget<QMSponsor> {

    public QMSponsorWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, Localer localer,
                           QMSponsor sponsor, Drawable placeholderDrawable, boolean isList, String contentDescription) {
        super(context, qmContext, styleSheet, qPicContext, localer, sponsor, placeholderDrawable, isList, contentDescription);
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // When no sponsor is attached, an empty mapper is still created and handed to
        // setDataMapper(mapper).
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getName());
            mapper.setImageView1(mQMObject.getImageUrl(), mPlaceholderDrawable, "", null);
        }
        setDataMapper(mapper);
    }
}
