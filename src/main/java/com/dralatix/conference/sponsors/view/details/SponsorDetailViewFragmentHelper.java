/*
 * Supplies the sponsor detail screen to the shared detail-view helper. It loads the sponsor by id
 * through the sponsors component's DAO, keeps the loaded object in the inherited object list and
 * builds one section of text blocks from it. No options menu is offered.
 */
package com.dralatix.conference.sponsors.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Sponsor detail screen: the sponsor's name and description.
 */
public class SponsorDetailViewFragmentHelper extends QMDetailViewFragmentHelper2 {

    private final QMSponsorsComponent mSponsorsComponent;
    private final QMQuickEvent mQuickEvent;

    public SponsorDetailViewFragmentHelper(QMSponsorsComponent sponsorsComponent, QMQuickEvent quickEvent) {
        mSponsorsComponent = sponsorsComponent;
        mQuickEvent = quickEvent;
    }

    @Override
    public QMObject getQMObject(long objectId) {
        // Each call adds the loaded sponsor to mObjectList, so calling this twice for one id
        // stores two objects.
        QMSponsor sponsor = mSponsorsComponent.getSponsorDAO().init(objectId);
        mObjectList.add(sponsor);
        return sponsor;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager manager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        // Any other object type, or null, gives an empty list instead of a failed cast.
        if (!(detailObject instanceof QMSponsor)) {
            return sections;
        }
        QMSponsor sponsor = (QMSponsor) detailObject;
        QMWidgetSection section = new QMWidgetSection(context);
        // Name and description each become a text block only when non-empty; TextUtils.isEmpty
        // treats null as empty.
        if (!TextUtils.isEmpty(sponsor.getName())) {
            section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, sponsor.getName(), mQuickEvent.getQPicContext(), null, ""));
        }
        if (!TextUtils.isEmpty(sponsor.getDescription())) {
            section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, sponsor.getDescription(), mQuickEvent.getQPicContext(), null, ""));
        }
        // A sponsor with neither a name nor a description yields no section at all, so the screen
        // gets an empty list.
        if (section.getSize() > 0) {
            sections.add(section);
        }
        return sections;
    }
}
