package com.dralatix.conference.documents.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Document rows: the document title.
 */
public class DocumentWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    private final DocumentDAO mDocumentDAO;

    public DocumentWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, DocumentDAO documentDAO) {
        super(context, cursor);
        mDocumentDAO = documentDAO;
    }

    public DocumentWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                       DocumentDAO documentDAO, QMMyDocumentsComponent myDocumentsComponent) {
        this(context, cursor, quickEvent, styleSheet, documentDAO);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.features_list_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        QMDocument document = mDocumentDAO.init(cursor, cursor.getPosition());
        ((TextView) view.findViewById(R.id.featuresRowTitle)).setText(document.getTitle());
        ((TextView) view.findViewById(R.id.featuresRowSubtitle)).setText("");
        document.invalidate();
    }
}
