package com.dralatix.snap;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatix.core.QMContext;

/**
 * Remembers, per event and attendee, whether the event's download is still in progress or done,
 * so a download that never finished (the app was stopped) can be purged on the next start.
 */
public class QuickEventDownloadStateManager {

    static final String SP_NAME = "QMQuickEventDownloadState";
    static final String STATE_IN_PROGRESS = "inProgress";
    static final String STATE_READY = "ready";

    private final SharedPreferences mPreferences;

    public QuickEventDownloadStateManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void markInProgress(QMContext qmContext, String attendeeId) {
        mPreferences.edit().putString(getKey(qmContext, attendeeId), STATE_IN_PROGRESS).commit();
    }

    public void markReady(QMContext qmContext, String attendeeId) {
        mPreferences.edit().putString(getKey(qmContext, attendeeId), STATE_READY).commit();
    }

    public boolean isInProgress(QMContext qmContext, String attendeeId) {
        return STATE_IN_PROGRESS.equals(mPreferences.getString(getKey(qmContext, attendeeId), null));
    }

    private static String getKey(QMContext qmContext, String attendeeId) {
        return (qmContext == null ? "" : qmContext.getAppId()) + "|" + (attendeeId == null ? "" : attendeeId);
    }
}
