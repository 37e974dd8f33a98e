/*
 * Attendee row: setDataMapper turns the attendee into a presentation mapper and hands it to the
 * standard row widget. The mapper holds the full name, title and company as texts 1 to 3 and the
 * small photo as image 1.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Attendee row: photo, full name, title, company.
 */
public class QMAttendeeWidget extends QMStandardRowWidget<QMAttendee> {

    public QMAttendeeWidget(Context context, QMContext qmContext, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                            QPicQMContext qPicContext, QMAttendee attendee, String contentDescription) {
        super(context, qmContext, styleSheet, qPicContext, attendee, contentDescription);
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // A null attendee still sets an empty mapper, so the row binds with no texts or image.
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getFullName());
            mapper.setTextView2Data(mQMObject.getTitle());
            mapper.setTextView3Data(mQMObject.getCompany());
            // The photo is the attendee's small image URL, passed with the default attendee
            // drawable and a CropCircleTransformation so the photo is cropped round.
            mapper.setImageView1(mQMObject.getSmallImageUrl(), R.drawable.image_attendee_default, "", new CropCircleTransformation());
        }
        setDataMapper(mapper);
    }
}
