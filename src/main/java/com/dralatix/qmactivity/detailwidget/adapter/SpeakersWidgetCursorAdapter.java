/*
 * Builds a speaker widget for each cursor row and serves as the list's click listener.
 * createWidget reads the row's _id column, loads that speaker through the DAO and passes on the
 * social-status flag. It runs both for new row views and for rebound ones. A tap asks the speakers
 * component for the intent matching the position, row id and current cursor, and starts it from
 * the adapter's context.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Speaker rows (QMSpeakerWidget); the row's speaker is read through the DAO by its _id. Inside a
 * detail screen a tap on a row opens the speaker.
 */
public class SpeakersWidgetCursorAdapter extends QMWidgetCursorAdapter implements AdapterView.OnItemClickListener {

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
        // The cursor must expose _id, or getColumnIndexOrThrow throws IllegalArgumentException.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        return new QMSpeakerWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(),
                mSpeakerDAO.init(id), "", null, mShowSocialStatus);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The speakers component must be configured, because the lookup result and the intent it
        // returns are used without null checks.
        QMSpeakersComponent speakersComponent = (QMSpeakersComponent) mQuickEvent.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
        Intent intent = speakersComponent.getOnListItemClickedIntent(mContext, position, id, getCursor());
        mContext.startActivity(intent);
    }
}
