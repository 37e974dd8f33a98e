/*
 * Builds one row widget per cursor row of documents. Each row becomes a QMDocument through the DAO
 * and is shown by a QMDocumentWidget tied to the documents component, which owns the downloads.
 * Which constructor is used fixes whether each row carries its own click action. That action asks
 * the component for a detail intent and starts it.
 */
package com.dralatix.conference.documents.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Document rows (QMDocumentWidget): title and download state. In the lists of the documents
 * component a tap on a row opens the document's detail (getDetailIntent: none while a download-all
 * runs); in My Documents the list's own item click does.
 */
public class DocumentWidgetCursorAdapter extends QMWidgetCursorAdapter {

    private final DocumentDAO mDocumentDAO;
    private final QMDocumentsComponent mDocumentsComponent;
    /**
     * True for the general constructor and false for the My Documents one. It is read each time a
     * row widget is created.
     */
    private final boolean mOpensDetail;

    public DocumentWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, DocumentDAO documentDAO) {
        super(context, cursor, quickEvent, styleSheet);
        mDocumentDAO = documentDAO;
        // Looked up by key among the event's components. Both constructors do the same lookup, so
        // My Documents rows share the documents component's downloads and settings.
        mDocumentsComponent = (QMDocumentsComponent) quickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        mOpensDetail = true;
    }

    /**
     * The rows of My Documents, whose downloaded copies are those of the documents component (My
     * Documents keeps that component's settings).
     */
    public DocumentWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                       DocumentDAO documentDAO, QMMyDocumentsComponent myDocumentsComponent) {
        super(context, cursor, quickEvent, styleSheet);
        mDocumentDAO = documentDAO;
        mDocumentsComponent = (QMDocumentsComponent) quickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        // No row click is set for these rows; the My Documents list handles item clicks itself.
        mOpensDetail = false;
    }

    @Override
    protected QMWidget createWidget(Context context, Cursor cursor) {
        // The cursor's current position selects the row that this widget shows.
        QMDocument document = mDocumentDAO.init(cursor, cursor.getPosition());
        QMDocumentWidget widget = new QMDocumentWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(),
                document, mDocumentsComponent, "");
        if (mOpensDetail) {
            // The action holds the document built for this row, so each tap opens that row's
            // document and no other.
            widget.setItemClick(new QMWidgetAction<QMDocument>(context, document) {
                @Override
                public void click(View view, QMDocument clicked) {
                    Intent intent = mDocumentsComponent.getDetailIntent(mContext, clicked);
                    // getDetailIntent may return null, for example while a download-all runs; the
                    // tap then does nothing.
                    if (intent != null) {
                        // The row's local id travels as the extra ID, so the detail screen can
                        // load the same document.
                        intent.putExtra("ID", clicked.getId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return widget;
    }
}
