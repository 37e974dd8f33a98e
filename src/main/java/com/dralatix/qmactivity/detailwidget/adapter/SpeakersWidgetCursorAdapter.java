package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Speaker rows (QMSpeakerWidget); the row's speaker is read through the DAO by its _id.
 */
public class SpeakersWidgetCursorAdapter extends QMWidgetCursorAdapter {

    private final SpeakerDAO mSpeakerDAO;
    private final boolean mShowSocialStatus;

    public SpeakersWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                       SpeakerDAO speakerDAO, boolean showSocialStatus) {
        super(context, cursor, quickEvent, styleSheet);
        mSpeakerDAO = speakerDAO;
        mShowSocialStatus = showSocialStatus;
    }

    @Override
    protected QMWidget createWidget(Context context, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        return new QMSpeakerWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(),
                mSpeakerDAO.init(id), "", null, mShowSocialStatus);
    }
}
