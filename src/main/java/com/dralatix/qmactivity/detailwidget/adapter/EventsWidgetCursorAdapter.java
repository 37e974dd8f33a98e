/*
 * Turns each cursor row into an event widget and serves as the list's item-click listener. For
 * each row, createWidget reads the "eventId" column and loads the event through the DAO. It then
 * builds the widget with the selected language, the user manager and the schedule, meetings,
 * events and what's-on components looked up by key. createWidget is called both when a row view is
 * made and when one is bound. A tap goes to the events component, which builds an intent from the
 * position, row id and the adapter's cursor, and the adapter's context starts it.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Map;

/**
 * Session rows (QMEventWidget, with the event's schedule, meetings, events and what's-on
 * components, so that a list row offers its My Schedule menu); the row's event is read through
 * the DAO by its "eventId" column. Inside a detail screen a tap on a row opens the session.
 */
public class EventsWidgetCursorAdapter extends QMWidgetCursorAdapter implements AdapterView.OnItemClickListener {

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
        // The event is loaded again from its id on every call. The column must exist, or
        // getColumnIndexOrThrow throws IllegalArgumentException.
        QMEvent event = mEventDAO.init(cursor.getString(cursor.getColumnIndexOrThrow("eventId")));
        // A component missing from the map gives null for its argument, and that null is passed to
        // the widget as is.
        Map<String, QMComponent> components = mQuickEvent.getQMComponentsByKey();
        // The language is read again for every row, so a language change shows on the next bind.
        return new QMEventWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(),
                mQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), event, "", mViewType,
                (QMMyScheduleComponent) components.get(QMMyScheduleComponent.getComponentKey()),
                (QMQuickMeetingsComponent) components.get(QMQuickMeetingsComponent.getComponentKey()),
                (QMEventsComponent) components.get(QMEventsComponent.getComponentKey()),
                (QMWhatsOnNowComponent) components.get(QMWhatsOnNowComponent.getComponentKey()),
                mEventDAO, mQuickEvent.getLocaler(), mQuickEvent.getQMUserManager(), mShowSocialStatus);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The events component must be configured, and whatever intent it returns is started
        // directly.
        QMEventsComponent eventsComponent = (QMEventsComponent) mQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        Intent intent = eventsComponent.getOnListItemClickedIntent(mContext, position, id, getCursor());
        mContext.startActivity(intent);
    }
}
