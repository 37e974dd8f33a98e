/*
 * Declares the two server calls of exhibitor files, fetching an attendee's unlocked documents and
 * unlocking documents by code, each answering through a QMCallback<Boolean>.
 */
package com.dralatix.conference.exhibitorfiles.service;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of exhibitor files.
 */
public interface ExhibitorFilesNetworkHelper {

    void getUnlockedDocuments(Context context, String attendeeId, QMCallback<Boolean> callback);

    void unlockDocuments(Context context, String code, String requestingAttendeeId, QMCallback<Boolean> callback);
}
