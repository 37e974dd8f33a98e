/*
 * Document row showing the document's title and, as a badge, its download state. setDataMapper
 * builds the mapper, and getDownloadState asks the documents component first for a cached copy and
 * then for the download-all queue. bindView hides the right-hand text before the standard row
 * binding runs.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Document row: the document's title and its download state ("Downloaded" when the documents
 * component holds a downloaded copy, the percentage while its download-all run has it queued).
 */
public class QMDocumentWidget extends QMStandardRowWidget<QMDocument> {

    /**
     * When null, no badge text is set and the row shows only the title.
     */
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
            if (mDocumentsComponent != null) {
                // getDownloadState can return null, which sets a null badge text.
                mapper.setBadgeText(getDownloadState());
            }
        }
        setDataMapper(mapper);
    }

    private String getDownloadState() {
        // A cached copy wins, so a document that is both cached and queued shows "Downloaded".
        if (mDocumentsComponent.getCachedDocument(mContext, mQMObject) != null) {
            return mDocumentsComponent.getLocaler().getString(L.LABEL_DOWNLOADED);
        }
        if (mDocumentsComponent.getDownloadAllList().contains(mQMObject.getId())) {
            // The file downloader's progress for this document's notification tag gets a percent
            // sign, so a progress of 42 shows "42%".
            return mDocumentsComponent.getQMQuickEvent().getFileDownloader()
                    .getDownloadFileProgress(mDocumentsComponent.getDocumentNotificationTag(mQMObject)) + "%";
        }
        // A document that is neither cached nor queued gets no badge text.
        return null;
    }

    @Override
    public void bindView(View view) {
        // rightTextView is hidden before the base binding runs.
        if (rightTextView != null) {
            rightTextView.setVisibility(View.GONE);
        }
        super.bindView(view);
    }
}
