package com.dralatix.conference.events.view.search;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.core.view.search.SearchActivity;

/**
 * Search screen of the sessions: typed text filters sessions through the DAO.
 */
public class EventSearchActivity extends SearchActivity {

    @Override
    public void setupActionItems() {
    }

    @Override
    protected void setupAdapters() {
        final EventDAO dao = ((QMEventsComponent) qmComponent).getEventDAO();
        mCurrentAdapter = new EventsWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, dao, QMEventWidget.EventWidgetViewType.LIST, false);
        mCurrentAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                return dao.searchListingData(constraint != null ? constraint.toString() : "");
            }
        });
        setListAdapter(mCurrentAdapter, "");
    }
}
