/*
 * Supplies the session check-in specifics to the generic pin code view helper: arguments built
 * from the entered code, the hint and button texts, and the section listing the user's check-ins.
 * Both syncMyEntities and getMyEntitiesSection read the same per-attendee cursor from the
 * component's check-in DAO. Each resolves a row's event id through the EventDAO. Sync first
 * resubmits unconfirmed codes and only then defers to the superclass.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

/**
 * Sections of the session check-in screen: the session code to check in with, then the user's
 * check-ins (session rows), each opening its note. Check-ins stored while offline are sent when
 * the screen syncs.
 */
public class SessionCheckInViewFragmentHelper extends QMPinCodeFragmentViewHelper<QMSessionCheckInComponent.Arguments> {

    private final QMSessionCheckInComponent mCheckInComponent;
    private final EventDAO mEventDAO;

    public SessionCheckInViewFragmentHelper(Context context, QMQuickEvent quickEvent, QMSessionCheckInComponent component, EventDAO eventDAO) {
        super(quickEvent, component);
        mCheckInComponent = component;
        mEventDAO = eventDAO;
    }

    @Override
    protected QMSessionCheckInComponent.Arguments createArguments(String pin) {
        return new QMSessionCheckInComponent.Arguments(pin);
    }

    @Override
    protected String getPinHint() {
        return mLocaler.getString(L.LABEL_CHECK_IN_CODE);
    }

    @Override
    protected String getSubmitButtonText() {
        return mLocaler.getString(L.BUTTON_CHECK_IN);
    }

    /**
     * A check-in not marked checked in is one saved while offline: it is sent (without the local
     * check, which its own row would refuse) before the sync, which then marks it.
     */
    @Override
    protected void syncMyEntities(Context context) {
        // Reads every row of the logged-on attendee's check-ins, confirmed or not; the loop below
        // picks out the unconfirmed ones.
        Cursor cursor = mCheckInComponent.getMySessionCheckInDAO().getMyCheckIns(mQuickEvent.getQMUserManager().getUserAttendeeId());
        try {
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndexOrThrow(QMMySessionCheckIn.COL_CHECKEDIN)) != 1) {
                    // The code is not stored with the check-in; it is looked up from the session
                    // by event id. An empty code skips the row, so nothing is submitted for it.
                    String code = mEventDAO.getCheckInCode(cursor.getString(cursor.getColumnIndexOrThrow(QMMySessionCheckIn.COL_EVENTID)));
                    if (!TextUtility.isEmpty(code)) {
                        mCheckInComponent.submitPinRemotely(context, new QMSessionCheckInComponent.Arguments(code));
                    }
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if a column lookup throws for a
            // missing column.
            cursor.close();
        }
        // Called only after the loop has started a submission for each pending row that has a
        // code.
        super.syncMyEntities(context);
    }

    @Override
    protected QMWidgetSectionInterface getMyEntitiesSection() {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mLocaler.getString(L.LABEL_MY_CHECK_INS), "");
        Cursor cursor = mCheckInComponent.getMySessionCheckInDAO().getMyCheckIns(mQuickEvent.getQMUserManager().getUserAttendeeId());
        try {
            while (cursor.moveToNext()) {
                // Rows whose session no longer exists locally are skipped instead of being shown
                // as empty rows.
                QMEvent session = mEventDAO.init(cursor.getString(cursor.getColumnIndexOrThrow(QMMySessionCheckIn.COL_EVENTID)));
                if (session.exists()) {
                    QMEventWidget row = new QMEventWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(),
                            mQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), session, "",
                            QMEventWidget.EventWidgetViewType.SESSION_CHECK_IN_LIST, mLocaler, false);
                    // Passes the check-in id and its note together with the row, so the row can be
                    // tied back to its check-in record.
                    addEntityRow(section, row, cursor.getString(cursor.getColumnIndexOrThrow(QMMySessionCheckIn.COL_MYSESSIONCHECKINID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(QMMySessionCheckIn.COL_NOTE)));
                }
            }
        } finally {
            cursor.close();
        }
        // Returns null rather than an empty section when no row was added, for example when the
        // user has no check-ins or all their sessions are missing.
        return section.getSize() > 0 ? section : null;
    }
}
