/*
 * Builds the rows of a list of attendees, one new QMAttendeeWidget per attendee, using the
 * adapter's event and stylesheet.
 */
package com.dralatix.conference.social.adapter;

import android.content.Context;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Rows of the who-liked list: one attendee row per attendee who liked the object.
 */
public class SocialLikesWidgetAdapter extends QMWidgetListAdapter<QMAttendee> {

    public SocialLikesWidgetAdapter(Context context, ArrayList<QMAttendee> attendees, QMQuickEvent quickEvent, QMStyleSheet styleSheet) {
        super(context, attendees, quickEvent, styleSheet);
    }

    @Override
    protected QMWidget createWidget(QMAttendee attendee, int position) {
        // A fresh widget is built on each call. The position argument is unused, and the last
        // argument is always an empty string.
        return new QMAttendeeWidget(getContext(), mQuickEvent.getQMContext(), mQuickEvent, mStyleSheet,
                mQuickEvent.getQPicContext(), attendee, "");
    }
}
