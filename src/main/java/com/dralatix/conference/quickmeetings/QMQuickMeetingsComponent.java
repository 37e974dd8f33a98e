/*
 * Wires the quick-meetings feature into an event. setup builds the three DAOs over the event's
 * database manager, onPostSetup builds and injects the network helper, and the getters hand both
 * to the view helpers. Every screen is the same WidgetDetailsFragment carrying one of three
 * helpers, which getDetailFragment picks from the activity's extras; the intent builders are what
 * write those extras. syncMyMeetings fetches changes since the stored last-update value for the
 * user's attendee id. The attendees component is declared as a dependency and looked up by key to
 * resolve invitee names.
 */
package com.dralatix.conference.quickmeetings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelper;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl;
import com.dralatix.conference.quickmeetings.view.MeetingDetailViewFragmentHelper;
import com.dralatix.conference.quickmeetings.view.MeetingsViewFragmentHelper;
import com.dralatix.conference.quickmeetings.view.NewMeetingViewFragmentHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

/**
 * Quick meetings between attendees: the user's meetings, their invitees and their place in My Schedule.
 * Its screens (on WidgetDetailsFragment): the user's meetings (main view), a meeting (extra "ID",
 * its local id), and a new meeting with the attendee of extra "ID" (EXTRA_NEW_MEETING).
 */
public class QMQuickMeetingsComponent extends QMPlainComponent {

    private static final String COMPONENT_NAME = "QuickMeetings";
    private static final String COMPONENT_KEY = "quick-meetings";

    /**
     * Boolean extra that getDetailFragment checks before "ID", so when it is true "ID" names the
     * invitee and not a meeting.
     */
    public static final String EXTRA_NEW_MEETING = "newMeeting";

    private MeetingDAO mMeetingDAO;
    private MyScheduleDAO mMyScheduleDAO;
    private AttendeeMeetingsLinkDAO mAttendeeMeetingsLinkDAO;
    /**
     * Null until onPostSetup runs; syncMyMeetings and the view helpers dereference it, so they
     * must not be used earlier.
     */
    private QuickMeetingsNetworkHelper mNetworkHelper;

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
        // The three DAOs share the same QM context, locale manager and database manager; their
        // getters return null until this has run.
        mMeetingDAO = new MeetingDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mMyScheduleDAO = new MyScheduleDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mAttendeeMeetingsLinkDAO = new AttendeeMeetingsLinkDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    /**
     * The network helper reads this component's DAOs from the event, so it is built once the
     * component is registered there.
     */
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The helper gets the event's LastServerUpdateDAO, the same store syncMyMeetings reads its
        // starting value from.
        QuickMeetingsNetworkHelperImpl networkHelper = new QuickMeetingsNetworkHelperImpl(getQMQuickEvent(), getQMQuickEvent().getLastServerUpdateDAO());
        // Injection fills the helper's injected fields before it is published to mNetworkHelper.
        getInjector().inject(networkHelper);
        mNetworkHelper = networkHelper;
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Declares the attendees component as required, the same key getAttendee looks up.
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMAttendeesComponent.getComponentKey());
        return dependentComponents;
    }

    /**
     * Fetches the meetings and invitations changed since the last sync; the callback gets how many
     * were stored.
     */
    public void syncMyMeetings(QMCallback<Integer> callback) {
        // The last-update value is keyed by the user's attendee id and the quickMeeting type name,
        // with null as the third argument; the long is sent as its decimal string, so 1500 goes
        // out as "1500".
        long lastUpdate = getQMQuickEvent().getLastServerUpdateDAO().getLastServerUpdate(
                getQMQuickEvent().getQMUserManager().getUserAttendeeId(), LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.quickMeeting.name(), null);
        mNetworkHelper.getMyMeetings(callback, String.valueOf(lastUpdate));
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // component_id and snapEventAppId are the same pair getMainFragment writes into the
        // fragment arguments.
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle intentBundle) {
        // A given bundle is written into, so the caller's other extras reach the fragment too;
        // null gets a fresh bundle.
        Bundle bundle = intentBundle != null ? intentBundle : new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return newFragment(bundle, new MeetingsViewFragmentHelper(getQMQuickEvent(), this));
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject meeting) {
        Intent intent = getMainViewIntent(context);
        // Building on the main intent keeps component_id and snapEventAppId; the meeting's local
        // id in "ID" is what makes getDetailFragment choose the meeting screen.
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("ID", meeting.getId());
        return intent;
    }

    /**
     * The screen the activity's extras name: a new meeting, a meeting, or the user's meetings.
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // Precondition: context must be the launching Activity and its intent must carry extras,
        // because extras is dereferenced without a null check.
        Bundle extras = ((Activity) context).getIntent().getExtras();
        QMDetailViewFragmentHelper2 helper;
        // Checked in order. An intent from getNewMeetingIntent may carry both the flag and "ID"
        // and gets the new-meeting screen. One from getDetailIntent has only "ID" and gets the
        // meeting. One from getMainViewIntent has neither and gets the list.
        if (extras.getBoolean(EXTRA_NEW_MEETING)) {
            helper = new NewMeetingViewFragmentHelper(getQMQuickEvent(), this);
        } else if (extras.containsKey("ID")) {
            helper = new MeetingDetailViewFragmentHelper(getQMQuickEvent(), this);
        } else {
            helper = new MeetingsViewFragmentHelper(getQMQuickEvent(), this);
        }
        return newFragment(extras, helper);
    }

    /**
     * Every screen is the same fragment class; the helper alone decides its content, and the
     * arguments bundle is attached as given.
     */
    private QMFragment newFragment(Bundle arguments, QMDetailViewFragmentHelper2 helper) {
        WidgetDetailsFragment fragment = new WidgetDetailsFragment();
        fragment.setArguments(arguments);
        fragment.setHelper(helper);
        return fragment;
    }

    /**
     * The screen to create a meeting with the invitee (or with the attendee whose local id the
     * caller puts in extra "ID").
     */
    public Intent getNewMeetingIntent(Context context, QMObject invitee) {
        Intent intent = getMainViewIntent(context);
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_NEW_MEETING));
        intent.putExtra(EXTRA_NEW_MEETING, true);
        // Without an invitee "ID" is left unset for the caller to fill; the flag alone still
        // selects the new-meeting screen.
        if (invitee != null) {
            intent.putExtra("ID", invitee.getId());
        }
        return intent;
    }

    /**
     * The stored attendee of that id, or null (no attendees component, or not stored).
     */
    public QMAttendee getAttendee(String attendeeId) {
        // The component is looked up by key on each call rather than held, so a missing attendees
        // component yields null rather than an exception.
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey()
                .get(QMAttendeesComponent.getComponentKey());
        if (attendeesComponent == null || attendeeId == null) {
            return null;
        }
        // exists() tells whether the attendee built for that id is stored, so an unknown id gives
        // null and callers fall back to the raw id.
        QMAttendee attendee = attendeesComponent.getQPAttendeeDAO().init(attendeeId);
        return attendee.exists() ? attendee : null;
    }

    public QuickMeetingsNetworkHelper getNetworkHelper() {
        return mNetworkHelper;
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
