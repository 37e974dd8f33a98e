/*
 * Sets up sponsor search. The adapter starts without a cursor, and each filter request runs the
 * DAO's text search and hands back a new cursor of matching active sponsors. No action items are
 * added.
 */
package com.dralatix.conference.sponsors.view.search;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.adapter.SponsorWidgetCursorAdapter;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.core.view.search.SearchActivity;

/**
 * Search screen of the sponsors component: typed text filters the sponsors through the DAO.
 */
public class SponsorSearchActivity extends SearchActivity {

    @Override
    public void setupActionItems() {
    }

    @Override
    protected void setupAdapters() {
        // qmComponent must be the sponsors component, or this cast throws a ClassCastException.
        final QMSponsorsComponent sponsorsComponent = (QMSponsorsComponent) qmComponent;
        final SponsorDAO dao = sponsorsComponent.getSponsorDAO();
        mCurrentAdapter = new SponsorWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, dao, sponsorsComponent.getPlaceholderDrawable(this));
        mCurrentAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint searches with an empty text, which matches sponsors that have
                // any non-null name or description.
                return dao.searchListingData(constraint != null ? constraint.toString() : "");
            }
        });
        setListAdapter(mCurrentAdapter, "");
    }
}
