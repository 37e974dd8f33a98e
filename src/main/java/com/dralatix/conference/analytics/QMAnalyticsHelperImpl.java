/*
 * Every record goes through enqueue, which appends it to a JSON array stored as one string in the
 * app's queue preferences and logs it. sendAnalyticsSession closes the session, snapshots the
 * queue, converts each record to a string map and posts all of them in one RPC. Later, onSent
 * removes the sent prefix. newRecord opens a session on demand, so the first report after a send
 * starts a new session. Queue and session state change only under the instance lock.
 * networkManager is field-injected, and while it is null no send happens.
 */
package com.dralatix.conference.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatix.application.QMApplication;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QMAnalyticsLogger;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Keeps the event's analytics as a queue of flat records (session start/end and reports), stored
 * in the event's "qmanalytics_" preferences so they survive the process, and sends them with the
 * RPC submitEvent(appId, [records]) to the event's analytics URL. Sent records are dropped; on
 * failure they stay queued for the next send.
 */
public class QMAnalyticsHelperImpl implements QMAnalyticsHelper {

    private static final String RPC_SUBMIT_EVENT = "submitEvent";
    /**
     * Queue preferences are separate for each app id. The UDID sits in the single PREFS_APP file,
     * so every event on the device reports the same device id.
     */
    private static final String PREFS_PREFIX = "qmanalytics_";
    private static final String PREFS_APP = "qmanalytics";
    private static final String KEY_QUEUE = "pendingEvents";
    private static final String KEY_UDID = "udid";

    @Inject
    NetworkManagerInterface networkManager;

    private final QMQuickEvent mQuickEvent;
    /**
     * A null value means no session is open. startSession sets it and stopCurrentSession clears
     * it, together with the attendee id.
     */
    private String mSessionId;
    private String mSessionAttendeeId;
    /**
     * Stays true from posting until onSent, so only one request is ever in flight and the queue's
     * head is trimmed by only one sender.
     */
    private boolean mSending;

    public QMAnalyticsHelperImpl(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    private SharedPreferences getQueuePreferences() {
        return QMApplication.context.getSharedPreferences(PREFS_PREFIX + mQuickEvent.getAppId(), Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void sendAnalyticsSession() {
        // Closing the session first queues its sessionEnd, so that record is part of the snapshot
        // sent now.
        stopCurrentSession();
        if (networkManager == null) {
            QL.with(mQuickEvent.getQMContext(), this).w("No network manager; analytics stay queued.");
            return;
        }
        // A call made while a request is in flight has still closed the session, but its records
        // wait for the next send.
        if (mSending) {
            return;
        }
        final JSONArray queue = readQueue();
        if (queue.length() == 0) {
            return;
        }
        ArrayList<HashMap<String, String>> records = new ArrayList<>();
        // Entries that are not JSON objects are left out of the request but still counted in
        // sentCount, so a successful send removes them too.
        for (int i = 0; i < queue.length(); i++) {
            JSONObject record = queue.optJSONObject(i);
            if (record != null) {
                records.add(toMap(record));
            }
        }
        // onSent removes exactly this many records from the head of the queue once the send
        // succeeds.
        final int sentCount = queue.length();
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(RPC_SUBMIT_EVENT)
                .add(mQuickEvent.getAppId()).add(records).build();
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        mSending = true;
        networkManager.callRPCMethodName(mQuickEvent.getAnalyticsUrl(), networkContext, body, null,
                new NetworkCompletionCallback() {
                    @Override
                    public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                        onSent(sentCount, e);
                        return e == null;
                    }
                });
    }

    /**
     * On failure nothing is removed, so the same snapshot goes out again, with any newer records,
     * on the next send.
     */
    private synchronized void onSent(int sentCount, NetworkManagerException e) {
        mSending = false;
        if (e != null) {
            QL.with(mQuickEvent.getQMContext(), this).w("Analytics not sent, kept queued: " + e.getMessage());
            return;
        }
        // Records queued while the request ran stay behind the sent ones.
        JSONArray queue = readQueue();
        JSONArray rest = new JSONArray();
        // Example: a snapshot of 5 records is sent and 2 more are queued meanwhile, giving 7; the
        // loop keeps indexes 5 and 6. This works because only onSent removes records and mSending
        // allows one request at a time.
        for (int i = sentCount; i < queue.length(); i++) {
            rest.put(queue.opt(i));
        }
        writeQueue(rest);
    }

    @Override
    public synchronized void startSession(boolean resumed, String attendeeId, boolean loggedIn) {
        // Any open session is closed first, so its sessionEnd is queued before the new
        // sessionStart.
        stopCurrentSession();
        mSessionId = UUID.randomUUID().toString();
        mSessionAttendeeId = attendeeId;
        JSONObject record = newRecord("sessionStart");
        put(record, "Resumed", String.valueOf(resumed));
        put(record, "LoggedIn", String.valueOf(loggedIn));
        enqueue(record);
    }

    @Override
    public synchronized void stopCurrentSession() {
        // Does nothing when no session is open, so repeated calls queue at most one sessionEnd.
        if (mSessionId != null) {
            enqueue(newRecord("sessionEnd"));
            mSessionId = null;
            mSessionAttendeeId = null;
        }
    }

    @Override
    public void reportAnalyticsByKey(String name, String key, String objectId) {
        reportAnalyticsByKey(name, key, objectId, null);
    }

    @Override
    public synchronized void reportAnalyticsByKey(String name, String key, String objectId, String extra) {
        JSONObject record = newRecord("report");
        put(record, "Name", name);
        put(record, "Key", key);
        put(record, "ObjectID", objectId);
        put(record, "Extra", extra);
        enqueue(record);
    }

    @Override
    public synchronized void reportAnalyticsByDescription(String description, String objectId, String originId) {
        JSONObject record = newRecord("description");
        put(record, "Description", description);
        put(record, "ObjectID", objectId);
        put(record, "OriginID", originId);
        enqueue(record);
    }

    @Override
    public String getUDID() {
        SharedPreferences preferences = QMApplication.context.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);
        // The class lock makes concurrent first calls, even from different instances, agree on one
        // generated id. apply updates the in-memory preferences at once, so the next reader sees
        // the id.
        synchronized (QMAnalyticsHelperImpl.class) {
            String udid = preferences.getString(KEY_UDID, null);
            if (udid == null) {
                udid = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_UDID, udid).apply();
            }
            return udid;
        }
    }

    /**
     * A report outside a session starts one for the current user.
     */
    private JSONObject newRecord(String type) {
        // A report made outside a session first opens one, queuing its sessionStart ahead of this
        // record. Session records never trigger this, because startSession sets mSessionId before
        // it builds its sessionStart record.
        if (mSessionId == null && !"sessionEnd".equals(type) && !"sessionStart".equals(type)) {
            startSession(false, mQuickEvent.getQMUserManager().getUserAttendeeId(), mQuickEvent.getQMUserManager().getUserLoggedIn());
        }
        JSONObject record = new JSONObject();
        put(record, "Type", type);
        put(record, "SessionID", mSessionId);
        put(record, "UserID", mSessionAttendeeId);
        put(record, "DeviceID", getUDID());
        put(record, "QuickEvent", mQuickEvent.getAppId());
        // The time is milliseconds since the epoch, stored as a string like every other field.
        put(record, "EventDateTime", String.valueOf(System.currentTimeMillis()));
        return record;
    }

    private static void put(JSONObject record, String name, String value) {
        try {
            // A null value is stored as an empty string, so every record has all of its fields and
            // toMap never yields null.
            record.put(name, value != null ? value : "");
        } catch (JSONException e) {
            // a String value under a non-null name cannot fail
        }
    }

    private void enqueue(JSONObject record) {
        // The whole queue is read, extended and rewritten for each record. Every caller holds the
        // instance lock, so concurrent reports cannot overwrite each other's additions.
        JSONArray queue = readQueue();
        queue.put(record);
        writeQueue(queue);
        QMAnalyticsLogger.getInstance().log(record.toString() + "\n");
    }

    private JSONArray readQueue() {
        // A missing key gives an empty array. A stored string that cannot be parsed also gives an
        // empty array, and the next writeQueue replaces the stored string with it.
        String stored = getQueuePreferences().getString(KEY_QUEUE, "[]");
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void writeQueue(JSONArray queue) {
        // apply writes to disk asynchronously but updates the in-memory value immediately, so the
        // next readQueue sees this queue.
        getQueuePreferences().edit().putString(KEY_QUEUE, queue.toString()).apply();
    }

    private static HashMap<String, String> toMap(JSONObject record) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = record.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value was stored as a string through put, so optString returns it unchanged.
            map.put(key, record.optString(key));
        }
        return map;
    }
}
