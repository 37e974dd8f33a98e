/*
 * Hosts a PDF viewer control and hands it to the caller. setupView pulls the PDFViewCtrl out of
 * the view holder filled by createWidgetViewHolder. bindView reports readiness through the
 * callback passed in at construction, after which the caller can fetch the control with
 * getPDFViewCtrl.
 */
package com.dralatix.qmactivity.detailwidget.widget.pdf;

import android.content.Context;
import android.view.View;

import com.pdftron.pdf.PDFViewCtrl;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;

public class QMPDFAnnotationWidget extends QMWidget {
    private QMDocument mDetailObject;
    private PDFViewCtrl mPDFViewCtrl;
    /**
     * Called with true and no exception on every bindView, so it must not be null.
     */
    private QMCallback<Boolean> mReadyCallback;

    public QMPDFAnnotationWidget(Context context, QMContext qmContext, QMStyleSheet mStyleSheet, QMDocument detailObject,
                                 QMCallback<Boolean> readyCallback, String contentDescription) {
        super(context, qmContext, mStyleSheet, contentDescription);
        mDetailObject = detailObject;
        mReadyCallback = readyCallback;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_pdf_annotation_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // The viewer is registered under the PDF library's resource id, which the layout must use
        // for this view.
        viewHolder.putViewFromParent(this.getView(), com.pdftron.pdf.tools.R.id.pdfviewctrl);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = this.getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder == null) {
            QL.with(qmContext, this).e("ViewHolder should not be null at this " +
                    "point. Please verify createWidgetViewHolder() is " +
                    "implemented and correctly fills the viewHolder " +
                    "in this widget");
        } else {
            mPDFViewCtrl = (PDFViewCtrl) viewHolder.get(com.pdftron.pdf.tools.R.id.pdfviewctrl);
        }
    }

    @Override
    public void styleView() {}

    @Override
    public void bindView(View v) {
        mReadyCallback.done(true, null);
    }

    /**
     * Returns null before setupView has run or when the view holder was missing.
     */
    public PDFViewCtrl getPDFViewCtrl() {
        return mPDFViewCtrl;
    }

}
