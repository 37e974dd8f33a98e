package com.dralatix.conference.quickmeetings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Quick meetings between attendees: the user's meetings, their invitees and their place in My Schedule.
 */
public class QMQuickMeetingsComponent extends QMComponentBase {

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

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    /**
     * No screen of this component exists yet, so the screen getters return null.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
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
