package com.dralatix.conference.documents.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Document detail screen: for now the document title (opening, annotating and adding to My
 * Documents from here come later).
 */
public class DocumentDetailsHelper extends QMDetailViewFragmentHelper2 {

    private final QMQuickEvent mQuickEvent;

    public DocumentDetailsHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    @Override
    public QMObject getQMObject(long objectId) {
        QMDocumentsComponent component = (QMDocumentsComponent) mQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        return component != null ? component.getDocumentDAO().init(objectId) : null;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager manager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        if (detailObject instanceof QMDocument) {
            QMWidgetSection section = new QMWidgetSection(context);
            section.addWidget(new QMTitleBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, ((QMDocument) detailObject).getTitle(), ""));
            sections.add(section);
        }
        return sections;
    }

    /**
     * Releases what the helper holds when the documents component is torn down.
     */
    public void teardown() {
        closeCursors();
        closeObjects();
        mCursorList.clear();
        mObjectList.clear();
    }
}
