package com.dralatix.conference.sessioncheckin.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Sections of the session check-in screen. The code entry and check-in list widgets are not part of
 * the app yet, so the screen has no sections; the helper only remembers whether to sync.
 */
public class SessionCheckInViewFragmentHelper extends QMPinCodeFragmentViewHelper<QMSessionCheckInComponent.Arguments> {

    private boolean mShouldSync;

    public SessionCheckInViewFragmentHelper(Context context, QMQuickEvent quickEvent, QMSessionCheckInComponent component, EventDAO eventDAO) {
    }

    public void setShouldSync(boolean shouldSync) {
        mShouldSync = shouldSync;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager manager) {
        return new ArrayList<QMWidgetSectionInterface>();
    }
}
