/*
 * Builds the rows of a comments list, one new QMSocialCommentWidget per comment, all sharing the
 * adapter's event, stylesheet and DAO.
 */
package com.dralatix.conference.social.adapter;

import android.content.Context;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSocialCommentWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Rows of the comments list: one QMSocialCommentWidget (author, text or sticker, time) per comment.
 */
public class SocialCommentsWidgetListAdapter extends QMWidgetListAdapter<QMSocialCommentObject> {

    /**
     * The same DAO instance is handed to every comment widget built by createWidget.
     */
    private final AttendeeDAO mAttendeeDAO;

    public SocialCommentsWidgetListAdapter(Context context, ArrayList<QMSocialCommentObject> comments, QMQuickEvent quickEvent, QMStyleSheet styleSheet, AttendeeDAO attendeeDAO) {
        super(context, comments, quickEvent, styleSheet);
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    protected QMWidget createWidget(QMSocialCommentObject comment, int position) {
        // A fresh widget is built on every call. The position argument is unused, and the last
        // argument is always an empty string.
        return new QMSocialCommentWidget(getContext(), mQuickEvent.getQMContext(), mQuickEvent, mStyleSheet,
                mQuickEvent.getQPicContext(), comment, mAttendeeDAO, "");
    }
}
