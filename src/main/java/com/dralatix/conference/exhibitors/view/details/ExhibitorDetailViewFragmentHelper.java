/*
 * Builds the exhibitor detail screen for the detail fragment base. getQMObject loads the exhibitor
 * by row id. getWidgetSections turns it into one section and stores it in mExhibitor.
 * getSocialStatusObject reads mExhibitor when the social widget asks for its status, so
 * getWidgetSections has to run first. The component name taken from the exhibitors component is
 * the key for both the like and comment settings and the status lookup.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

/**
 * Exhibitor detail screen: the company and its booth, and the like bar (the social widget, which
 * shows no comments for exhibitors) when the exhibitors component has social on.
 */
public class ExhibitorDetailViewFragmentHelper extends QMDetailViewFragmentHelper2 implements QMSocialWidgetInterface {

    private final QMExhibitorsComponent mExhibitorsComponent;
    private final QMQuickEvent mQuickEvent;
    /**
     * Set only by getWidgetSections; it stays null until an existing exhibitor has been shown.
     */
    private QMExhibitor mExhibitor;

    public ExhibitorDetailViewFragmentHelper(QMExhibitorsComponent exhibitorsComponent, QMQuickEvent quickEvent) {
        mExhibitorsComponent = exhibitorsComponent;
        mQuickEvent = quickEvent;
    }

    @Override
    public QMObject getQMObject(long objectId) {
        QMExhibitor exhibitor = mExhibitorsComponent.getExhibitorDAO().init(objectId);
        // Recorded in the base class's mObjectList as well as returned.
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
        // A non-exhibitor, or a row that does not exist, gets an empty list: the screen shows no
        // sections and mExhibitor keeps its earlier value.
        if (!(detailObject instanceof QMExhibitor) || !detailObject.exists()) {
            return sections;
        }
        QMExhibitor exhibitor = (QMExhibitor) detailObject;
        mExhibitor = exhibitor;
        QMWidgetSection section = new QMWidgetSection(context);
        // The company is the title, with an empty subtitle.
        section.addWidget(new QMTitleBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, exhibitor.getCompany(), ""));
        // The booth line is left out when the booth number is null or empty; otherwise it reads
        // the localized booth label, a colon and the number, for example "<label>: B12".
        if (!TextUtils.isEmpty(exhibitor.getBoothNumber())) {
            section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet,
                    mQuickEvent.getLocaler().getString(L.LABEL_BOOTH_NUMBER) + ": " + exhibitor.getBoothNumber(),
                    mQuickEvent.getQPicContext(), null, ""));
        }
        QMSocialComponent social = mExhibitorsComponent.getSocialComponent();
        // The like and comment switches passed to the widget come from the social component,
        // looked up under this component's name.
        if (mExhibitorsComponent.isSocialEnabled()) {
            section.addWidget(new QMSocialWidget(context, mQuickEvent.getQMContext(), styleSheet, styleSheet.getTitleColor(),
                    styleSheet.getBackgroundColor(), social, this, "", true, true, social.isLikesEnabledForComponent(getTargetComponentName()),
                    social.isCommentsEnabledForComponent(getTargetComponentName())));
        }
        sections.add(section);
        return sections;
    }

    @Override
    public String getTargetComponentName() {
        return mExhibitorsComponent.getTargetComponentName();
    }

    /**
     * Left empty: this helper keeps no view of its own to refresh.
     */
    @Override
    public void updateView() {
    }

    /**
     * Asks for this exhibitor's fresh status and returns the cached one, which follows when it
     * arrives.
     */
    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        QMEventBus.getInstance().post(new QMSocialStatusInitEvent(getTargetComponentName(), mExhibitor.getObjectId(), true));
        return mExhibitorsComponent.getSocialComponent().getSocialStatusForResource(getTargetComponentName(), mExhibitor.getObjectId());
    }
}
