package com.dralatix.conference.logon.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Detail helper of the logon component for the forced password change. The change screen
 * (PasswordChangeFragmentActivity) builds its own form, so this helper supplies no sections.
 */
public class PasswordChangeFragmentHelper extends QMDetailViewFragmentHelper {

    protected final QMQuickEvent mQuickEvent;
    protected final QMLogonComponent mLogonComponent;

    public PasswordChangeFragmentHelper(QMQuickEvent quickEvent, QMLogonComponent logonComponent) {
        mQuickEvent = quickEvent;
        mLogonComponent = logonComponent;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject detailObject, FragmentManager manager) {
        return new ArrayList<>();
    }
}
