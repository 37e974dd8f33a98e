package com.dralatix.conference.settings.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Detail helper of the My Profile screen. The profile editor is not part of this build: the
 * screen supplies no sections yet.
 */
public class MyProfileViewFragmentHelper extends QMDetailViewFragmentHelper {

    protected final QMQuickEvent mQuickEvent;
    protected final QMSettingsComponent mSettingsComponent;
    protected final QMAttendeesComponent mAttendeesComponent;
    protected final QMLikeMindedComponent mLikeMindedComponent;
    protected final QMUserManager mUserManager;

    public MyProfileViewFragmentHelper(QMQuickEvent quickEvent, QMSettingsComponent settingsComponent,
                                       QMAttendeesComponent attendeesComponent,
                                       QMLikeMindedComponent likeMindedComponent, QMUserManager userManager) {
        mQuickEvent = quickEvent;
        mSettingsComponent = settingsComponent;
        mAttendeesComponent = attendeesComponent;
        mLikeMindedComponent = likeMindedComponent;
        mUserManager = userManager;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject detailObject, FragmentManager manager) {
        return new ArrayList<>();
    }
}
