package com.dralatix.conference.documents.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Document rows (QMDocumentWidget): title and download state; a tap opens the document's detail
 * through the documents component of the event.
 */
public class DocumentWidgetCursorAdapter extends QMWidgetCursorAdapter {

    private final DocumentDAO mDocumentDAO;
    private final QMDocumentsComponent mDocumentsComponent;

    public DocumentWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, DocumentDAO documentDAO) {
        super(context, cursor, quickEvent, styleSheet);
        mDocumentDAO = documentDAO;
        mDocumentsComponent = (QMDocumentsComponent) quickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
    }

    /**
     * The rows of My Documents: the same rows, whose downloaded copies are those of the documents
     * component (My Documents keeps that component's settings).
     */
    public DocumentWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                       DocumentDAO documentDAO, QMMyDocumentsComponent myDocumentsComponent) {
        this(context, cursor, quickEvent, styleSheet, documentDAO);
    }

    @Override
    protected QMWidget createWidget(Context context, Cursor cursor) {
        QMDocument document = mDocumentDAO.init(cursor, cursor.getPosition());
        return new QMDocumentWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(),
                document, mDocumentsComponent, "");
    }
}
