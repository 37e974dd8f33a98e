package com.dralatix.conference.quickmeetings.view;

import android.content.Context;

import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

/**
 * Base of the quick meetings screens: their event and component; no options menu. The context
 * and style sheet are those of the sections being built.
 */
abstract class MeetingFragmentViewHelper extends QMDetailViewFragmentHelper2 {

    protected final QMQuickEvent mQuickEvent;
    protected final QMQuickMeetingsComponent mComponent;
    protected final Localer mLocaler;
    protected Context mContext;
    protected QMStyleSheet mStyleSheet;

    MeetingFragmentViewHelper(QMQuickEvent quickEvent, QMQuickMeetingsComponent component) {
        mQuickEvent = quickEvent;
        mComponent = component;
        mLocaler = quickEvent.getLocaler();
    }

    /**
     * No detail object by default.
     */
    @Override
    public QMObject getQMObject(long objectId) {
        return null;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }
}
