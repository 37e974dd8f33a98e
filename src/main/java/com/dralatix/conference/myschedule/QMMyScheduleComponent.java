package com.dralatix.conference.myschedule;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.QMSessionSocialListFragment;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListComponent;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The user's schedule of sessions and meetings. Entries are kept on the device and, for a logged-on
 * user, the server hears of each change; the My Schedule list (the user's sessions) fetches the
 * user's entries from the server first. The field "readOnly" ("true") makes the schedule one the
 * user cannot change.
 */
public class QMMyScheduleComponent extends QMStandardListComponent {

    private static final String COMPONENT_NAME = "MySchedule";
    private static final String COMPONENT_KEY = "my-schedule";
    private static final String FIELD_READ_ONLY = "readOnly";

    private MyScheduleDAO mMyScheduleDAO;
    private MyScheduleNetworkHelperImpl mNetworkHelper;

    public QMMyScheduleComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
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
        mMyScheduleDAO = new MyScheduleDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mNetworkHelper = new MyScheduleNetworkHelperImpl(getQMQuickEvent(), mMyScheduleDAO, getQMQuickEvent().getLastServerUpdateDAO());
        getInjector().inject(mNetworkHelper);
    }

    public MyScheduleDAO getMyScheduleDAO() {
        return mMyScheduleDAO;
    }

    public boolean isReadOnly() {
        return "true".equalsIgnoreCase(getField(FIELD_READ_ONLY));
    }

    /**
     * Saves the session in the current user's schedule, then tells the server (for a logged-on
     * user); the callback gets true once both are done, or false with the error (a
     * QMMyScheduleReadOnlyException for a read-only schedule, which stays unchanged).
     */
    public void addToMySchedule(QMEvent event, QMCallback<Boolean> callback) {
        if (isReadOnly()) {
            done(callback, new QMMyScheduleReadOnlyException());
            return;
        }
        // The session's entry, active or not, so that a session added again has one entry.
        QMMySchedule entry = mMyScheduleDAO.init(event.getEventId(), MyScheduleDAO.EVENT_OBJECT_TYPE,
                getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        try {
            entry.setIsActive(true);
            entry.save();
        } catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("Failed to add session to My Schedule", e);
            done(callback, e);
            return;
        } finally {
            entry.invalidate();
        }
        tellServer(true, event.getEventId(), callback);
    }

    /**
     * A read-only schedule keeps all its entries.
     */
    public boolean isAllowedToDeleteMySchedule(QMMySchedule entry) {
        return !isReadOnly();
    }

    /**
     * Marks the entry inactive, then tells the server (for a logged-on user); the callback gets
     * true once both are done, or false with the error.
     */
    public void deleteFromMySchedule(QMMySchedule entry, QMCallback<Boolean> callback) {
        if (!isAllowedToDeleteMySchedule(entry)) {
            done(callback, new QMMyScheduleReadOnlyException());
            return;
        }
        String objectId = entry.getDataMapper().getString(QMMySchedule.COL_OBJECTID);
        try {
            entry.inActivate();
        } catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("Failed to remove entry from My Schedule", e);
            done(callback, e);
            return;
        }
        tellServer(false, objectId, callback);
    }

    private void tellServer(boolean added, String eventId, QMCallback<Boolean> callback) {
        if (!getQMQuickEvent().getQMUserManager().getUserLoggedIn()) {
            done(callback, null);
        } else if (added) {
            mNetworkHelper.addMySchedule(callback, eventId, MyScheduleDAO.EVENT_OBJECT_TYPE);
        } else {
            mNetworkHelper.deleteMySchedule(callback, eventId, MyScheduleDAO.EVENT_OBJECT_TYPE);
        }
    }

    private static void done(QMCallback<Boolean> callback, Exception error) {
        if (callback != null) {
            callback.done(error == null, error);
        }
    }

    private QMEventsComponent getEventsComponent() {
        return (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
    }

    /**
     * A list of sessions, reloaded when a row's menu changes My Schedule.
     */
    @Override
    protected QMFragment createMainFragment() {
        return new QMSessionSocialListFragment();
    }

    /**
     * The user's sessions; for a logged-on user, the entries the server holds are fetched first
     * (when it cannot be reached, the entries on the device are shown).
     */
    @Override
    public Cursor getListData(Context context) {
        QMUserManager userManager = getQMQuickEvent().getQMUserManager();
        if (userManager.getUserLoggedIn()) {
            try {
                mNetworkHelper.getMySchedule();
            } catch (Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this).w("My Schedule was not fetched: " + e.getMessage());
            }
        }
        return mMyScheduleDAO.getMyScheduleEvents(userManager.getUserAttendeeId());
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        QMEventsComponent eventsComponent = getEventsComponent();
        return new EventsWidgetCursorAdapter(context, data, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(),
                eventsComponent.getEventDAO(), QMEventWidget.EventWidgetViewType.LIST, true);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        return getEventsComponent().getOnListItemClickedIntent(context, position, id, data);
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_events;
    }
}
