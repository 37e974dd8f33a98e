package com.dralatix.core.data.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's events, in the container's UserInfoDB. Lists for an attendee hold the events that
 * attendee downloaded and those downloaded with no one logged on; with no attendee they hold all.
 */
public class MyContainerQuickEventDAOImpl extends QMBaseDAO implements MyContainerQuickEventDAO {

    public MyContainerQuickEventDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public void saveToMySnapEvent(QMContainerQuickEvent event, String attendeeId) {
        if (event == null || TextUtils.isEmpty(event.getAppId())) {
            QL.with(getQMContext(), this).w("No event to save to my events");
            return;
        }
        QMMyContainerQuickEvent myEvent = init(event.getAppId());
        myEvent.copyFrom(event);
        myEvent.setIsActive(true);
        myEvent.addAttendeeId(attendeeId);
        try {
            myEvent.save();
        } catch (Exception e) {
            QL.with(getQMContext(), this).e("Could not save " + event.getAppId() + " to my events", e);
        }
        myEvent.invalidate();
    }

    @Override
    public Cursor getListingData() {
        return getDatabase(QMMyContainerQuickEvent.DB_NAME).query(QMMyContainerQuickEvent.TABLE_NAME, null,
                QuickEventDates.ACTIVE, null, null, null, QuickEventDates.ORDER_BY_START);
    }

    @Override
    public QMMyContainerQuickEvent init(Cursor cursor, int position) {
        return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMyContainerQuickEvent init(String appId) {
        return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), appId);
    }

    /**
     * The attendee's active events running today, by start date.
     */
    public Cursor getCurrentEventsData(String attendeeId) {
        String today = QuickEventDates.today();
        return query(attendeeId, QuickEventDates.CURRENT, QuickEventDates.ORDER_BY_START, today, today);
    }

    /**
     * The attendee's active events starting after today, by start date.
     */
    public Cursor getFutureEventsData(String attendeeId) {
        return query(attendeeId, QuickEventDates.FUTURE, QuickEventDates.ORDER_BY_START, QuickEventDates.today());
    }

    /**
     * The attendee's active events that ended before today, latest first.
     */
    public Cursor getPastEventsData(String attendeeId) {
        return query(attendeeId, QuickEventDates.PAST, QuickEventDates.ORDER_BY_END_DESC, QuickEventDates.today());
    }

    private Cursor query(String attendeeId, String dateCondition, String orderBy, String... dateArgs) {
        StringBuilder where = new StringBuilder(QuickEventDates.ACTIVE).append(" AND ").append(dateCondition);
        List<String> args = new ArrayList<String>();
        for (String arg : dateArgs) {
            args.add(arg);
        }
        if (!TextUtils.isEmpty(attendeeId)) {
            // attendeeIds holds a JSON array; the attendee's quoted id appears in it as is.
            where.append(" AND (IFNULL(attendeeIds, '') IN ('', '[]') OR instr(attendeeIds, ?) > 0)");
            args.add(JSONObject.quote(attendeeId));
        }
        return getDatabase(QMMyContainerQuickEvent.DB_NAME).query(QMMyContainerQuickEvent.TABLE_NAME, null,
                where.toString(), args.toArray(new String[args.size()]), null, null, orderBy);
    }
}
