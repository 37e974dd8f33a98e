/*
 * Speaker row: setDataMapper turns the speaker into a presentation mapper for the standard row
 * widget. The mapper holds the name, title and company as texts 1 to 3 and the small photo as
 * image 1.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Speaker row: photo, name, title, company.
 */
public class QMSpeakerWidget extends QMStandardRowWidget<QMSpeaker> {

    protected final boolean mShowSocialStatus;

    public QMSpeakerWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext,
                           QMSpeaker speaker, String contentDescription, Object extra, boolean showSocialStatus) {
        super(context, qmContext, styleSheet, qPicContext, speaker, contentDescription);
        mShowSocialStatus = showSocialStatus;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // A null speaker still sets an empty mapper, so the row binds with no texts or image.
        if (mQMObject != null) {
            // The name is the first and last name joined by one space, so "A" and "B" give "A B".
            mapper.setTextView1Data(mQMObject.getFirstName() + " " + mQMObject.getLastName());
            mapper.setTextView2Data(mQMObject.getTitle());
            mapper.setTextView3Data(mQMObject.getCompany());
            // The photo is the speaker's small image URL, with the default attendee drawable and a
            // CropCircleTransformation so it is cropped round.
            mapper.setImageView1(mQMObject.getSmallImageUrl(), R.drawable.image_attendee_default, "", new CropCircleTransformation());
        }
        setDataMapper(mapper);
    }
}
