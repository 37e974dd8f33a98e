package com.dralatix.conference.pdfannotation.view.details;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.dowjones16.R;

/**
 * Shows a document in the PDF view for annotation. The annotation tools come with the documents
 * feature (the PDF renderer is a stand-in here); the screen shows the document's address as its
 * title.
 */
public class PDFAnnotationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qm_pdf_annotation_widget);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setTitle(extras.getString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL));
        }
    }
}
