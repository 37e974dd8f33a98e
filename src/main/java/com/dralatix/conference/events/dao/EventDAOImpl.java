/*
 * Reads sessions from the ConferenceDB Events table through rawQuery, with values bound to "?"
 * placeholders. The listing, search, track and speaker queries return open cursors sorted by date
 * and start time. The init methods wrap a session id, a local row id or a cursor row in a QMEvent.
 * The listing, search, track, speaker and check-in-code queries keep only rows whose isActive is
 * "1". The single-column check-in lookups read a session by eventId whatever its isActive.
 * isEventOnNow loads a session, parses its date and times, and releases it before returning.
 */
package com.dralatix.conference.events.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sessions stored in the event database (table Events; speakers through EventSpeakerLinks).
 */
public class EventDAOImpl extends QMFeatureDAO implements EventDAO {

    /**
     * Appended after each WHERE clause. When date and start time are equal, rows fall back to
     * title, compared without case.
     */
    private static final String ORDER = " ORDER BY eventDate, startTime, title COLLATE NOCASE";
    /**
     * The shape isEventOnNow builds: eventDate and a time joined by one space.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public EventDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager, QMQuickEvent quickEvent) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public Cursor getListingData() {
        return rawQuery(QMEvent.DB_NAME, "SELECT * FROM " + QMEvent.TABLE_NAME + " WHERE isActive = ?" + ORDER, "1");
    }

    @Override
    public Cursor searchListingData(String text) {
        // The text is bound with % on both sides, so it matches anywhere in title or location. An
        // empty text gives "%%", which matches every active row with a non-null title or location.
        String like = "%" + text + "%";
        return rawQuery(QMEvent.DB_NAME, "SELECT * FROM " + QMEvent.TABLE_NAME
                + " WHERE isActive = ? AND (title LIKE ? OR location LIKE ?)" + ORDER, "1", like, like);
    }

    @Override
    public Cursor getEventTrackEvents(String trackId) {
        return rawQuery(QMEvent.DB_NAME, "SELECT * FROM " + QMEvent.TABLE_NAME
                + " WHERE isActive = ? AND trackId = ?" + ORDER, "1", trackId);
    }

    @Override
    public Cursor searchEventTrackEvents(String trackId, String text) {
        String like = "%" + text + "%";
        return rawQuery(QMEvent.DB_NAME, "SELECT * FROM " + QMEvent.TABLE_NAME
                + " WHERE isActive = ? AND trackId = ? AND (title LIKE ? OR location LIKE ?)" + ORDER, "1", trackId, like, like);
    }

    @Override
    public Cursor getEventsListBySpeakerId(String speakerId) {
        // Both the session and its link row must be active. This query sorts only by date and
        // start time, with no title to break ties.
        return rawQuery(QMEvent.DB_NAME, "SELECT e.* FROM " + QMEvent.TABLE_NAME
                + " e JOIN EventSpeakerLinks l ON l.eventId = e.eventId WHERE e.isActive = ? AND l.isActive = ? AND l.speakerId = ?"
                + " ORDER BY e.eventDate, e.startTime", "1", "1", speakerId);
    }

    @Override
    public QMEvent init(String eventId) {
        return new QMEvent(getDbContext(), getDBManager(), eventId);
    }

    @Override
    public QMEvent init(long id) {
        return new QMEvent(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMEvent init(Cursor cursor, int position) {
        return new QMEvent(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public boolean isCheckInEnabled(String eventId) {
        // Only the exact text "1" counts as enabled. A missing session (null) or any other value
        // gives false.
        String value = getColumnValue("checkInEnabled", eventId);
        return "1".equals(value);
    }

    @Override
    public String getCheckInCode(String eventId) {
        return getColumnValue("checkInCode", eventId);
    }

    @Override
    public QMEvent getEventWithCheckInCode(String pin) {
        // Only an active session with check-in enabled can match the pin. If several match, the
        // first row the database returns wins.
        Cursor cursor = rawQuery(QMEvent.DB_NAME, "SELECT eventId FROM " + QMEvent.TABLE_NAME
                + " WHERE isActive = ? AND checkInEnabled = ? AND checkInCode = ?", "1", "1", pin);
        String eventId = null;
        try {
            if (cursor.moveToFirst()) {
                eventId = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        // With no match, an object built without id or cursor is returned instead of null, so
        // callers must test exists().
        return eventId != null ? init(eventId) : new QMEvent(getDbContext(), getDBManager());
    }

    @Override
    public boolean isEventOnNow(String eventId, int minutesBefore) {
        QMEvent event = init(eventId);
        try {
            if (!event.exists()) {
                return false;
            }
            // Locale.US fixes how the pattern reads digits. Parsing uses the default time zone, so
            // start and end compare with now as local wall-clock times.
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
            Date start = format.parse(event.getEventDate() + " " + event.getStartTime());
            Date end = format.parse(event.getEventDate() + " " + event.getEndTime());
            long now = System.currentTimeMillis();
            // Worked example: minutesBefore 15 moves the start 15 * 60000 = 900000 ms earlier; the
            // long literal keeps the product in long. Both ends of the window are inclusive.
            return now >= start.getTime() - minutesBefore * 60000L && now <= end.getTime();
        } catch (ParseException e) {
            return false;
        } finally {
            // Runs on every return path, including the early false and the ParseException case.
            event.invalidate();
        }
    }

    /**
     * The column name is joined into the SQL text and only eventId is bound, so it must name a
     * real Events column; both callers pass literals. Returns null when no row has that eventId.
     */
    private String getColumnValue(String column, String eventId) {
        Cursor cursor = rawQuery(QMEvent.DB_NAME, "SELECT " + column + " FROM " + QMEvent.TABLE_NAME
                + " WHERE eventId = ?", eventId);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
