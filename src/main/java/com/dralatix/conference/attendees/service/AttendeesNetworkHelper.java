package com.dralatix.conference.attendees.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of the attendees component.
 */
public interface AttendeesNetworkHelper {

    /**
     * Fetches the current user's privacy flags and stores them on the local attendee.
     */
    void getPrivacySettings(QMCallback<Boolean> callback);
}
