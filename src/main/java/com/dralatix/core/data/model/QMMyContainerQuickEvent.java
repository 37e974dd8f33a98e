package com.dralatix.core.data.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMTestColumn;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Set;

/**
 * One of the user's events (UserInfoDB table MyQuickEvents): a copy of the container's event row
 * made when its download starts, plus the attendees who downloaded it (JSON array text). A
 * cancelled or purged download leaves the row inactive.
 */
public class QMMyContainerQuickEvent extends QMContainerQuickEvent {

    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "MyQuickEvents";

    @QMTestColumn(type = String.class)
    public static final String COL_ATTENDEEIDS = "attendeeIds";

    public QMMyContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMMyContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMMyContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMMyContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager, String appId) {
        super(dbContext, dbManager, appId);
    }

    public QMMyContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    public QMMyContainerQuickEvent(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper values) {
        super(dbContext, dbManager, values);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    /**
     * The event's language names as JSON array text, in the order of getLocales().
     */
    public String getLanguages() {
        return getDataMapper().getString(COL_LANGUAGES);
    }

    /**
     * Marks the event as no longer the user's (its download was cancelled or never finished) and
     * stores that.
     */
    public void inActivate() throws Exception {
        setIsActive(false);
        save();
    }

    /**
     * True when the event is an active event of the device that only other attendees downloaded.
     */
    public boolean isDownloadedByOtherAttendee(String attendeeId) {
        if (!exists() || !isActive()) {
            return false;
        }
        JSONArray attendees = getAttendeeIds();
        if (attendees.length() == 0) {
            return false;
        }
        for (int i = 0; i < attendees.length(); i++) {
            if (attendees.optString(i).equals(attendeeId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes over the values of the container's event row (all but its local id), for the columns
     * this table has (not saved). Values are copied as text; the columns' types convert them back.
     */
    public void copyFrom(QMContainerQuickEvent event) {
        Set<String> columns = getTableColumns();
        QMDatabaseDataMapper source = event.getDataMapper();
        for (String column : source.getColumns()) {
            if (!COL_ID.equals(column) && columns.contains(column)) {
                getDataMapper().setValue(column, source.getString(column));
            }
        }
    }

    /**
     * Adds the attendee to those who downloaded the event (not saved). A null or empty id adds no
     * one.
     */
    public void addAttendeeId(String attendeeId) {
        if (attendeeId == null || attendeeId.length() == 0) {
            return;
        }
        JSONArray attendees = getAttendeeIds();
        for (int i = 0; i < attendees.length(); i++) {
            if (attendees.optString(i).equals(attendeeId)) {
                return;
            }
        }
        attendees.put(attendeeId);
        getDataMapper().setValue(COL_ATTENDEEIDS, attendees.toString());
    }

    private JSONArray getAttendeeIds() {
        String text = getDataMapper().getString(COL_ATTENDEEIDS);
        if (text == null || text.length() == 0) {
            return new JSONArray();
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
