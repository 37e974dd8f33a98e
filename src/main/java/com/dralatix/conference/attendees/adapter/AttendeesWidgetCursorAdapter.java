/*
 * Turns each row of an attendee cursor into a list row. newView inflates the shared features row
 * layout. bindView asks the DAO for a QMAttendee at the cursor's current position, writes the name
 * with the last name in bold, adds a subtitle built from title and company, and then invalidates
 * the attendee.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Attendee rows: full name (last name bold) and "title, company".
 */
public class AttendeesWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    /**
     * The DAO that wraps each bound cursor row in an attendee object.
     */
    private final AttendeeDAO mAttendeeDAO;

    public AttendeesWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, AttendeeDAO attendeeDAO) {
        super(context, cursor);
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.features_list_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Uses the cursor's current position, so the attendee matches the row being bound.
        QMAttendee attendee = mAttendeeDAO.init(cursor, cursor.getPosition());
        ((TextView) view.findViewById(R.id.featuresRowTitle)).setText(attendee.getFullNameLastNameBold());
        String title = attendee.getTitle();
        String company = attendee.getCompany();
        // If both are set, title "Chair" and company "Board" give "Chair, Board". If only one is
        // set, that one is used alone, and if neither is set the subtitle is "". A null company
        // becomes "", so setText never receives null.
        String subtitle = TextUtils.isEmpty(title) ? (company != null ? company : "")
                : TextUtils.isEmpty(company) ? title : title + ", " + company;
        ((TextView) view.findViewById(R.id.featuresRowSubtitle)).setText(subtitle);
        // Runs only after every value this row needs has been read from the attendee.
        attendee.invalidate();
    }
}
