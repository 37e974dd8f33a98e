package com.dralatix.conference.exhibitors.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

/**
 * Exhibitor detail screen: the company and its booth.
 */
public class ExhibitorDetailViewFragmentHelper extends QMDetailViewFragmentHelper2 {

    private final QMExhibitorsComponent mExhibitorsComponent;
    private final QMQuickEvent mQuickEvent;

    public ExhibitorDetailViewFragmentHelper(QMExhibitorsComponent exhibitorsComponent, QMQuickEvent quickEvent) {
        mExhibitorsComponent = exhibitorsComponent;
        mQuickEvent = quickEvent;
    }

    @Override
    public QMObject getQMObject(long objectId) {
        QMExhibitor exhibitor = mExhibitorsComponent.getExhibitorDAO().init(objectId);
        mObjectList.add(exhibitor);
        return exhibitor;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager manager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        if (!(detailObject instanceof QMExhibitor) || !detailObject.exists()) {
            return sections;
        }
        QMExhibitor exhibitor = (QMExhibitor) detailObject;
        QMWidgetSection section = new QMWidgetSection(context);
        section.addWidget(new QMTitleBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, exhibitor.getCompany(), ""));
        if (!TextUtils.isEmpty(exhibitor.getBoothNumber())) {
            section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet,
                    mQuickEvent.getLocaler().getString(L.LABEL_BOOTH_NUMBER) + ": " + exhibitor.getBoothNumber(),
                    mQuickEvent.getQPicContext(), null, ""));
        }
        sections.add(section);
        return sections;
    }
}
