/*
 * Searches attendees. setupAdapters takes the attendee DAO from the screen's component and builds
 * a row adapter with no cursor. It gives the adapter a query provider, so each filter text runs
 * the DAO search and the returned cursor feeds the list. No action items are added.
 */
package com.dralatix.conference.attendees.view.search;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.AttendeesWidgetCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.core.view.search.SearchActivity;

/**
 * Search screen of the attendees: typed text filters attendees through the DAO.
 */
public class AttendeeSearchActivity extends SearchActivity {

    @Override
    public void setupActionItems() {
    }

    @Override
    protected void setupAdapters() {
        // The cast requires this screen's component to be a QMAttendeesComponent or a subclass
        // such as QMLikeMindedAttendeesComponent.
        final AttendeeDAO dao = ((QMAttendeesComponent) qmComponent).getQPAttendeeDAO();
        // No cursor yet; the rows come from the cursors the filter query returns.
        mCurrentAdapter = new AttendeesWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, dao);
        mCurrentAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint is searched as "", which the DAO turns into the pattern "%%".
                return dao.searchListingData(constraint != null ? constraint.toString() : "");
            }
        });
        setListAdapter(mCurrentAdapter, "");
    }
}
