package com.dralatix.conference.messaging;

import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * In-app messages between attendees.
 */
public class QMMessagingComponent extends QMPlainComponent {

    public static final String COMPONENT_NAME = "Messaging";
    private static final String COMPONENT_KEY = "messaging";

    public QMMessagingComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * The compose screen for a message to the attendee; null while messaging has no compose
     * screen.
     */
    public Intent getMessageComposeIntentForRecipient(Context context, QMAttendee recipient) {
        return null;
    }
}
