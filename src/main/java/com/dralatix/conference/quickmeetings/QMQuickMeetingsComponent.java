package com.dralatix.conference.quickmeetings;

import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Quick meetings between attendees: the user's meetings, their invitees and their place in My Schedule.
 */
public class QMQuickMeetingsComponent extends QMPlainComponent {

    private static final String COMPONENT_NAME = "QuickMeetings";
    private static final String COMPONENT_KEY = "quick-meetings";

    private MeetingDAO mMeetingDAO;
    private MyScheduleDAO mMyScheduleDAO;
    private AttendeeMeetingsLinkDAO mAttendeeMeetingsLinkDAO;

    public QMQuickMeetingsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        mMeetingDAO = new MeetingDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mMyScheduleDAO = new MyScheduleDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mAttendeeMeetingsLinkDAO = new AttendeeMeetingsLinkDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    /**
     * The screen to create a meeting; null while quick meetings have no such screen.
     */
    public Intent getNewMeetingIntent(Context context, QMObject invitee) {
        return null;
    }

    public MeetingDAO getMeetingDAO() {
        return mMeetingDAO;
    }

    public MyScheduleDAO getMyScheduleDAO() {
        return mMyScheduleDAO;
    }

    public AttendeeMeetingsLinkDAO getAttendeeMeetingsLinkDAO() {
        return mAttendeeMeetingsLinkDAO;
    }
}
