/*
 * Builds the meetings list screen as one widget section with a row per meeting read from the
 * meeting DAO for the logged-on user's attendee id. When a fragment attaches and the device is
 * online, the component syncs the user's meetings and the callback refreshes the fragment. Each
 * row's click captures its own meeting and starts the component's detail intent for it. The cursor
 * is read row by row and closed before the section is returned.
 */
package com.dralatix.conference.quickmeetings.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * The user's meetings, those it owns and those it is invited to, by start time; a tap opens the
 * meeting. The meetings are synced when the screen attaches, and listed again once stored.
 */
public class MeetingsViewFragmentHelper extends MeetingFragmentViewHelper {

    public MeetingsViewFragmentHelper(QMQuickEvent quickEvent, QMQuickMeetingsComponent component) {
        super(quickEvent, component);
    }

    @Override
    public void attachFragment(QMFragment fragment) {
        // The base class is attached first, so the mFragment used by the sync callback is already
        // set when that callback runs.
        super.attachFragment(fragment);
        // The sync runs only with a live activity and a connection; offline, the screen just lists
        // what is already stored.
        if (fragment.getActivity() != null && ActivityUtility.isOnline(fragment.getActivity())) {
            mComponent.syncMyMeetings(new QMCallback<Integer>() {
                @Override
                public void done(Integer stored, Exception e) {
                    // The refresh runs whatever the callback reports, including a failed sync with
                    // e set, so the list always shows the current stored state.
                    mFragment.refresh();
                }
            });
        }
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(final Context context, QMStyleSheet styleSheet, QMObject detailObject,
                                                                  FragmentManager manager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        QMWidgetSection section = new QMWidgetSection(context);
        // The query is keyed by the user's attendee id, so the list covers only meetings involving
        // that user.
        Cursor cursor = mComponent.getMeetingDAO().getMyMeetings(mQuickEvent.getQMUserManager().getUserAttendeeId());
        try {
            // Rows are read by position, from 0 to getCount() - 1; an empty cursor yields an empty
            // section.
            for (int i = 0; i < cursor.getCount(); i++) {
                final QMMeeting meeting = mComponent.getMeetingDAO().init(cursor, i);
                QMMeetingWidget row = new QMMeetingWidget(context, mQuickEvent.getQMContext(), styleSheet, mQuickEvent.getQPicContext(),
                        mQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), meeting, "");
                // The meeting is a final local for each iteration, so every row's click opens its
                // own meeting and not the last one read.
                row.setItemClick(new QMWidgetAction<QMWidget>(context, row) {
                    @Override
                    public void click(View view, QMWidget widget) {
                        mFragment.startActivity(mComponent.getDetailIntent(context, meeting));
                    }
                });
                row.setBackgroundResource(row.getActionBackgroundDrawableResource());
                section.addWidget(row);
            }
        } finally {
            // Closing in finally releases the cursor even if building a row throws.
            cursor.close();
        }
        // The single section is added even when it holds no rows, so the screen always gets
        // exactly one section.
        sections.add(section);
        return sections;
    }
}
