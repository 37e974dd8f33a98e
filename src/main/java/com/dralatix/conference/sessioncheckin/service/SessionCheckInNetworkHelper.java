/*
 * Contract for the session check-in server calls, each reporting its result asynchronously through
 * a QMCallback.
 */
package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of session check-in.
 */
public interface SessionCheckInNetworkHelper {

    void getCheckedInEvents(QMCallback<Boolean> callback);

    void checkIn(QMCallback<String> callback, String code, boolean force);

    void editSessionCheckInNote(QMCallback<Boolean> callback, String sessionCheckInId, String note);
}
