/*
 * Search screen for documents. Each typed constraint becomes a title search on the documents
 * component's DAO, and the adapter shows the cursor that comes back, with rows that open the
 * document's detail.
 */
package com.dralatix.conference.documents.view.search;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.DocumentWidgetCursorAdapter;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.core.view.search.SearchActivity;

/**
 * Search screen of the documents: typed text filters documents through the DAO.
 */
public class DocumentSearchActivity extends SearchActivity {

    @Override
    public void setupActionItems() {
    }

    @Override
    protected void setupAdapters() {
        final DocumentDAO dao = ((QMDocumentsComponent) qmComponent).getDocumentDAO();
        // The adapter starts with no cursor, so rows appear only once the filter runs a query.
        mCurrentAdapter = new DocumentWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, dao);
        mCurrentAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint searches with empty text, which matches every active document
                // outside the exhibitor ones.
                return dao.searchListingData(constraint != null ? constraint.toString() : "");
            }
        });
        setListAdapter(mCurrentAdapter, "");
    }
}
