package com.dralatix.conference.attendees;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.quickstart.configuration.event.QMListItem;

import java.util.HashMap;

/**
 * View-side helpers of the attendees component.
 */
public interface AttendeeViewHelper {

    /**
     * Makes the button open the message composer for the attendee.
     */
    void setMessageButtonOnClickListener(Context context, QMMessagingComponent messagingComponent, View button, QMAttendee attendee);

    /**
     * The component's attendee list items by name.
     */
    HashMap<String, QMListItem> parseAttendeeListItems(QMAttendee attendee);

    /**
     * True when the list item's attribute field is "true".
     */
    boolean getListItemAttributeBooleanValue(QMListItem listItem, AttendeeDetailsAttribute attribute);

    /**
     * Sets one of the attendee's privacy flags, named as in AttendeeDetailsAttributeTitle.
     */
    void setAttendeeField(String name, boolean value, QMAttendee attendee);
}
