/*
 * Reads attendees from the event database. The init overloads wrap a server id, a local row id, a
 * JSON object or a cursor row in a QMAttendee bound to this DAO's database context and manager.
 * The two listing queries return cursors of active, published attendees sorted by last name and
 * then first name, ignoring case, and the search adds a substring match on first name, last name
 * or company.
 */
package com.dralatix.conference.attendees.dao;

import android.database.Cursor;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendees stored in the event database (table Attendees).
 */
public class AttendeeDAOImpl extends QMFeatureDAO implements AttendeeDAO {

    public AttendeeDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager, QMUserManager userManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMAttendee init(String attendeeId) {
        return new QMAttendee(getDbContext(), getDBManager(), attendeeId);
    }

    @Override
    public QMAttendee init(long localId) {
        return new QMAttendee(getDbContext(), getDBManager(), localId);
    }

    @Override
    public QMAttendee init(JSONObject json) throws UnknownTableColumnException, JSONException {
        // The JSON must contain attendeeId; getString throws JSONException when it is missing,
        // before any key is copied.
        QMAttendee attendee = init(json.getString(QMAttendee.COL_ATTENDEEID));
        attendee.setWithJSONObject(json);
        return attendee;
    }

    @Override
    public QMAttendee init(Cursor cursor, int position) {
        return new QMAttendee(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public Cursor getListingData() {
        // The two "1" arguments keep only rows whose isActive and publish are both 1. COLLATE
        // NOCASE makes "adams" sort beside "Adams".
        return rawQuery(QMAttendee.DB_NAME,
                "SELECT * FROM " + QMAttendee.TABLE_NAME
                        + " WHERE isActive = ? AND publish = ? ORDER BY lastName COLLATE NOCASE, firstName COLLATE NOCASE",
                "1", "1");
    }

    @Override
    public Cursor searchListingData(String text) {
        // The text is wrapped in % wildcards, so "ann" matches "Joanna" in any of the three
        // columns. An empty text gives "%%", which matches every non-null value, and SQLite's LIKE
        // ignores ASCII case by default.
        String like = "%" + text + "%";
        // The text is bound as a parameter rather than joined into the SQL, so quotes in it cannot
        // break the statement.
        return rawQuery(QMAttendee.DB_NAME,
                "SELECT * FROM " + QMAttendee.TABLE_NAME
                        + " WHERE isActive = ? AND publish = ? AND (firstName LIKE ? OR lastName LIKE ? OR company LIKE ?)"
                        + " ORDER BY lastName COLLATE NOCASE, firstName COLLATE NOCASE",
                "1", "1", like, like, like);
    }
}
