/*
 * Search screen for exhibitors. setupAdapters creates a row adapter with no cursor and gives it a
 * filter provider, so rows come only from the queries the filter runs. With no category id the
 * plain search runs; otherwise the category search runs for that id.
 */
package com.dralatix.conference.exhibitors.view.search;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.ExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.utility.TextUtility;

/**
 * Search screen of the exhibitors: typed text filters the exhibitors (those of the category named
 * by the extra "activeRecordObjectID", when it names one) through the DAO.
 */
public class ExhibitorSearchActivity extends SearchActivity {

    @Override
    public void setupActionItems() {
    }

    @Override
    protected void setupAdapters() {
        QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) qmComponent;
        final ExhibitorDAO dao = exhibitorsComponent.getExhibitorDAO();
        final String categoryId = getIntent().getStringExtra("activeRecordObjectID");
        // Starts with a null cursor; the first filter run supplies one.
        mCurrentAdapter = new ExhibitorWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, exhibitorsComponent,
                exhibitorsComponent.getPlaceholderDrawable(this));
        mCurrentAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint becomes an empty text, so the DAO never builds "%null%" by
                // string concatenation.
                String text = constraint != null ? constraint.toString() : "";
                // categoryId and dao are captured once, so every query of this screen uses the
                // same category.
                return TextUtility.isEmpty(categoryId) ? dao.searchListingData(text) : dao.searchCategoryListingData(categoryId, text);
            }
        });
        setListAdapter(mCurrentAdapter, "");
    }
}
