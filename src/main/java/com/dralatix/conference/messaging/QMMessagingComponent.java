package com.dralatix.conference.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * In-app messages between attendees.
 */
public class QMMessagingComponent extends QMComponentBase {

    public static final String COMPONENT_NAME = "Messaging";
    private static final String COMPONENT_KEY = "messaging";

    public QMMessagingComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    /**
     * No screen of this component exists yet, so the screen getters return null.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    /**
     * The compose screen for a message to the attendee; null while messaging has no compose
     * screen.
     */
    public Intent getMessageComposeIntentForRecipient(Context context, QMAttendee recipient) {
        return null;
    }
}
