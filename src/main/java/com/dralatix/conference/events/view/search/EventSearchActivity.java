/*
 * Builds the sessions search list. One EventsWidgetCursorAdapter starts without a cursor, and its
 * FilterQueryProvider runs a DAO search for each typed text, limited to one track when the intent
 * carries a track id.
 */
package com.dralatix.conference.events.view.search;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.utility.TextUtility;

/**
 * Search screen of the sessions: typed text filters sessions (those of the track, when the intent
 * names one) through the DAO.
 */
public class EventSearchActivity extends SearchActivity {

    @Override
    public void setupActionItems() {
    }

    @Override
    protected void setupAdapters() {
        final EventDAO dao = ((QMEventsComponent) qmComponent).getEventDAO();
        // Read once during setup. A missing or empty id makes every query search all active
        // sessions.
        final String trackId = getIntent().getStringExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
        // Starts with a null cursor, so rows appear only after the first filter query runs.
        mCurrentAdapter = new EventsWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, dao, QMEventWidget.EventWidgetViewType.LIST, false);
        mCurrentAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint becomes "", and the DAO turns that into "%%", matching every
                // active session (of the track, if any) with a non-null title or location.
                String text = constraint != null ? constraint.toString() : "";
                return TextUtility.isEmpty(trackId) ? dao.searchListingData(text) : dao.searchEventTrackEvents(trackId, text);
            }
        });
        setListAdapter(mCurrentAdapter, "");
    }
}
