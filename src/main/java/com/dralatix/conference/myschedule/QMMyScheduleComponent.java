package com.dralatix.conference.myschedule;

import android.content.Context;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The user's schedule of sessions and meetings. Entries are kept locally; sending them to the server is not part of this component yet.
 */
public class QMMyScheduleComponent extends QMPlainComponent {

    private static final String COMPONENT_NAME = "MySchedule";
    private static final String COMPONENT_KEY = "my-schedule";

    private MyScheduleDAO mMyScheduleDAO;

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
    }

    public MyScheduleDAO getMyScheduleDAO() {
        return mMyScheduleDAO;
    }

    /**
     * Saves the session in the current user's schedule; the callback gets true once it is stored,
     * or false with the error.
     */
    public void addToMySchedule(QMEvent event, QMCallback<Boolean> callback) {
        QMMySchedule entry = mMyScheduleDAO.init(event.getEventId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        Exception error = null;
        try {
            entry.setIsActive(true);
            entry.save();
        } catch (Exception e) {
            error = e;
            QL.with(getQMQuickEvent().getQMContext(), this).e("Failed to add session to My Schedule", e);
        } finally {
            entry.invalidate();
        }
        if (callback != null) {
            callback.done(error == null, error);
        }
    }

    /**
     * Entries are made by the user, so all of them may be removed.
     */
    public boolean isAllowedToDeleteMySchedule(QMMySchedule entry) {
        return true;
    }

    /**
     * Marks the entry inactive; the callback gets true once stored, or false with the error.
     */
    public void deleteFromMySchedule(QMMySchedule entry, QMCallback<Boolean> callback) {
        Exception error = null;
        try {
            entry.inActivate();
        } catch (Exception e) {
            error = e;
            QL.with(getQMQuickEvent().getQMContext(), this).e("Failed to remove entry from My Schedule", e);
        }
        if (callback != null) {
            callback.done(error == null, error);
        }
    }
}
