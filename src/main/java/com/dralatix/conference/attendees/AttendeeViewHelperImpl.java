/*
 * Implements the attendee view helpers on top of the owning QMAttendeesComponent. The message
 * button is shown only when a configured messaging component and an attendee who allows messages
 * are both present; a tap asks the messaging component for a compose intent. List items are
 * indexed by name from the component's general list items. A boolean attribute is read from the
 * list item's field named after that attribute. A flag name is matched to one of four attendee
 * setters.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;

/**
 * Default AttendeeViewHelper, reading the attendees component's configured list items.
 */
public class AttendeeViewHelperImpl implements AttendeeViewHelper {

    private final QMAttendeesComponent mAttendeesComponent;

    public AttendeeViewHelperImpl(QMAttendeesComponent attendeesComponent) {
        mAttendeesComponent = attendeesComponent;
    }

    @Override
    public void setMessageButtonOnClickListener(final Context context, final QMMessagingComponent messagingComponent,
                                                View button, final QMAttendee attendee) {
        // With no button there is nothing to show, hide or wire up.
        if (button == null) {
            return;
        }
        // The null checks come before the calls they guard. GONE hides the button without keeping
        // any layout space for it.
        if (messagingComponent == null || !messagingComponent.isConfigured() || attendee == null || !attendee.getAllowMessage()) {
            button.setVisibility(View.GONE);
            return;
        }
        // The button is made visible explicitly because a reused view may have been hidden by an
        // earlier call.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built at tap time, and a null intent makes the tap do nothing.
                Intent intent = messagingComponent.getMessageComposeIntentForRecipient(context, attendee);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public HashMap<String, QMListItem> parseAttendeeListItems(QMAttendee attendee) {
        HashMap<String, QMListItem> items = new HashMap<String, QMListItem>();
        for (QMListItem item : mAttendeesComponent.getComponentGeneralListItems()) {
            // Items without a name are skipped. If two items share a name, the later one replaces
            // the earlier in the map.
            if (item.getName() != null) {
                items.put(item.getName(), item);
            }
        }
        return items;
    }

    @Override
    public boolean getListItemAttributeBooleanValue(QMListItem listItem, AttendeeDetailsAttribute attribute) {
        // The field key is the attribute constant's name. A null list item gives false.
        return listItem != null && TextUtility.parseString(listItem.getField(attribute.name()));
    }

    @Override
    public void setAttendeeField(String name, boolean value, QMAttendee attendee) {
        if (attendee == null || name == null) {
            return;
        }
        // The name is compared with the enum constants' names. An unknown name, like a null name
        // or attendee, leaves the attendee unchanged.
        if (AttendeeDetailsAttributeTitle.publish.name().equals(name)) {
            attendee.setPublish(value);
        } else if (AttendeeDetailsAttributeTitle.allowMessage.name().equals(name)) {
            attendee.setAllowMessage(value);
        } else if (AttendeeDetailsAttributeTitle.allowEmail.name().equals(name)) {
            attendee.setAllowEmail(value);
        } else if (AttendeeDetailsAttributeTitle.allowPhone.name().equals(name)) {
            attendee.setAllowPhone(value);
        }
    }
}
