package com.dralatix.conference.attendees.dao;

import android.database.Cursor;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.database.UnknownTableColumnException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access to the event's attendees.
 */
public interface AttendeeDAO {

    /**
     * The attendee with this server id (an empty, non-existing object if there is none).
     */
    QMAttendee init(String attendeeId);

    /**
     * The attendee with this local row id.
     */
    QMAttendee init(long localId);

    /**
     * The attendee named by the JSON's attendeeId, with every JSON key copied into its columns (not
     * saved).
     */
    QMAttendee init(JSONObject json) throws UnknownTableColumnException, JSONException;

    QMAttendee init(Cursor cursor, int position);

    /**
     * Published attendees, ordered by last and first name.
     */
    Cursor getListingData();

    /**
     * Published attendees whose first name, last name or company contains the text.
     */
    Cursor searchListingData(String text);
}
