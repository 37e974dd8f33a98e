/*
 * onCreate builds the annotation screen in this order: the layout, then setupActivity, styleViews
 * and bindContents. bindContents loads the document by its local id, titles the screen with it and
 * creates the widget with a readiness callback. It then takes the widget through createView,
 * setupView and styleView, adds its view to the content container and calls bindView. The file is
 * set on the PDF view only inside that callback.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmactivity.detailwidget.widget.pdf.QMPDFAnnotationWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.pdftron.pdf.PDFDoc;

/**
 * Shows a document for annotation: the PDF annotation widget of the document (extra "ID") under
 * its title; once the widget is ready its PDF view opens the downloaded file (extra
 * QMBundleKeys.DOCUMENT_VIEWER_DOC_URL). The PDF renderer is a stand-in here.
 */
public class PDFAnnotationActivity extends QMToolbarFragmentActivity {

    private QMPDFAnnotationWidget mWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        // Final so that the readiness callback, which may run later, can still use it.
        final String path = getIntent().getStringExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
        // qmComponent is cast to the documents component, so this screen works only when opened
        // for that component; a missing ID extra gives -1 to init.
        QMDocument document = ((QMDocumentsComponent) qmComponent).getDocumentDAO().init(getIntent().getLongExtra("ID", -1));
        setTitle(document.getTitle());
        mWidget = new QMPDFAnnotationWidget(this, qmContext, styleSheet, document, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean ready, Exception e) {
                // The callback reads mWidget, which is assigned only after the constructor
                // returns; the document is set only when ready is true and the view controller
                // exists.
                if (ready && mWidget.getPDFViewCtrl() != null) {
                    mWidget.getPDFViewCtrl().setDoc(new PDFDoc(path));
                }
            }
        }, "");
        ViewGroup content = (ViewGroup) findViewById(R.id.content);
        View view = mWidget.createView(content, LayoutInflater.from(this));
        mWidget.setupView(view);
        mWidget.styleView();
        // The view is added to the container before bindView, so binding runs on a view that is
        // already in the layout.
        content.addView(view);
        mWidget.bindView(view);
    }
}
