package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Document row: the document's title.
 */
public class QMDocumentWidget extends QMStandardRowWidget<QMDocument> {

    protected QMDocumentsComponent mDocumentsComponent;

    public QMDocumentWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext,
                            QMDocument document, QMDocumentsComponent documentsComponent, String contentDescription) {
        super(context, qmContext, styleSheet, qPicContext, document, contentDescription);
        mDocumentsComponent = documentsComponent;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getTitle());
        }
        setDataMapper(mapper);
    }
}
