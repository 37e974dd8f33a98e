package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Session rows (QMEventWidget); the row's event is read through the DAO by its "eventId" column.
 */
public class EventsWidgetCursorAdapter extends QMWidgetCursorAdapter {

    private final EventDAO mEventDAO;
    private final QMEventWidget.EventWidgetViewType mViewType;
    private final boolean mShowSocialStatus;
    private String mTrackId;

    public EventsWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, EventDAO eventDAO,
                                     QMEventWidget.EventWidgetViewType viewType, boolean showSocialStatus) {
        super(context, cursor, quickEvent, styleSheet);
        mEventDAO = eventDAO;
        mViewType = viewType;
        mShowSocialStatus = showSocialStatus;
    }

    public void setTrackId(String trackId) {
        mTrackId = trackId;
    }

    @Override
    protected QMWidget createWidget(Context context, Cursor cursor) {
        QMEvent event = mEventDAO.init(cursor.getString(cursor.getColumnIndexOrThrow("eventId")));
        return new QMEventWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(),
                mQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), event, "", mViewType, mQuickEvent.getLocaler(), mShowSocialStatus);
    }
}
