package com.dralatix.conference.myschedule.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Server access of My Schedule; members-injected through NetworkManagerModule. The RPCs carry the
 * user's token first:
 * <ul>
 * <li>addMySchedule [token, objectId, objectType] and deleteMySchedule [token, objectId,
 * objectType] tell the server of a change made on the device. When no answer comes, the device is
 * offline: the change is kept in the web-service cache (table cachedRequest) to be sent before the
 * next fetch, and the callback gets the ALERT_MESSAGE_CACHED error;</li>
 * <li>getMySchedule [token, last update] gives the user's entries changed since then
 * ({"MySchedule": [rows], "vintageTimestamp"}), which are stored over the local ones.</li>
 * </ul>
 */
public class MyScheduleNetworkHelperImpl extends BaseNetworkHelper {

    private static final String MY_SCHEDULE_GET = "getMySchedule";
    private static final String MY_SCHEDULE_ADD = "addMySchedule";
    private static final String MY_SCHEDULE_DELETE = "deleteMySchedule";
    private static final String LAST_SERVER_UPDATE_TYPE = "MySchedule";

    @Inject NetworkManagerInterface networkManager;

    private final MyScheduleDAO mMyScheduleDAO;
    private final LastServerUpdateDAO mLastServerUpdateDAO;

    public MyScheduleNetworkHelperImpl(QMQuickEvent quickEvent, MyScheduleDAO myScheduleDAO, LastServerUpdateDAO lastServerUpdateDAO) {
        super(quickEvent);
        mMyScheduleDAO = myScheduleDAO;
        mLastServerUpdateDAO = lastServerUpdateDAO;
    }

    public void addMySchedule(QMCallback<Boolean> callback, String objectId, String objectType) {
        sendChange(MY_SCHEDULE_ADD, callback, objectId, objectType);
    }

    public void deleteMySchedule(QMCallback<Boolean> callback, String objectId, String objectType) {
        sendChange(MY_SCHEDULE_DELETE, callback, objectId, objectType);
    }

    private void sendChange(String method, QMCallback<Boolean> callback, String objectId, String objectType) {
        NetworkContext networkContext = getCurrentContext();
        networkContext.cacheRequired = true;
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(method), networkContext, changeRequest(method, objectId, objectType),
                getBaseQPHeaders(), getChangeCallback(callback, method, objectId, objectType));
    }

    private QPJsonRequestBody changeRequest(String method, String objectId, String objectType) {
        return new QPJsonRequestBody.Builder(method).add(mUserManager.getUserAuthenticationToken()).redact()
                .add(objectId).add(objectType).build();
    }

    /**
     * True on the server's answer; a call that got no answer at all (no connection) is kept to be
     * sent later and counts as cached, any other failure is handed on as it is.
     */
    NetworkCompletionCallback getChangeCallback(final QMCallback<Boolean> callback, final String method, final String objectId,
                                                final String objectType) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                boolean exceptionHandled = super.done(headers, result, exception);
                if (exception != null && !exceptionHandled && exception.getStatus() == 0) {
                    keepChange(method, objectId, objectType);
                    exception = new NetworkManagerException(L.ALERT_MESSAGE_CACHED.name());
                }
                if (callback != null) {
                    if (exception != null && !exceptionHandled) {
                        callback.done(false, exception);
                    } else if (exception == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Fetches the user's entries changed since the last fetch and stores them; runs on the calling
     * thread. Returns how many entries came.
     */
    public int getMySchedule() throws NetworkManagerException, JSONException {
        sendKeptChanges();
        String attendeeId = mUserManager.getUserAttendeeId();
        long lastUpdate = mLastServerUpdateDAO.getLastServerUpdate(attendeeId, LAST_SERVER_UPDATE_TYPE, null);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MY_SCHEDULE_GET).add(mUserManager.getUserAuthenticationToken()).redact()
                .add(String.valueOf(lastUpdate)).build();
        String result = networkManager.callRPCMethodNameSynchronous(mQuickEvent.getRPCUrl(MY_SCHEDULE_GET), getCurrentContext(),
                requestBody, getBaseQPHeaders());
        JSONObject answer = new JSONObject(result);
        JSONArray rows = answer.getJSONArray(QMMySchedule.TABLE_NAME);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            QMMySchedule entry = mMyScheduleDAO.findEntry(row.optString(QMMySchedule.COL_OBJECTID),
                    row.optString(QMMySchedule.COL_OBJECTTYPE), attendeeId);
            try {
                entry.setWithJSONObject(row);
                entry.save();
            } catch (Exception e) {
                QL.with(mQuickEvent.getQMContext(), this).e("Could not store a My Schedule entry", e);
            } finally {
                entry.invalidate();
            }
        }
        mLastServerUpdateDAO.setLastServerUpdate(attendeeId, LAST_SERVER_UPDATE_TYPE, null, answer.getLong("vintageTimestamp"));
        return rows.length();
    }

    private void keepChange(String method, String objectId, String objectType) {
        ContentValues values = new ContentValues();
        values.put("callbackId", "");
        values.put("appId", mQuickEvent.getAppId());
        values.put("url", mQuickEvent.getRPCUrl(method));
        values.put("method", method);
        values.put("params", new JSONArray().put(objectId).put(objectType).toString());
        values.put("createdAt", System.currentTimeMillis());
        getCacheDB().insert(WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST, null, values);
    }

    /**
     * Sends the changes kept while offline, oldest first, each with the current token; a change
     * the server answers (even with an error) is dropped, the first one that gets no answer stops
     * the sending.
     */
    private void sendKeptChanges() throws NetworkManagerException, JSONException {
        SQLiteDatabase db = getCacheDB();
        Cursor kept = db.query(WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST, new String[]{"_id", "method", "params"},
                "appId = ? AND method IN (?, ?)", new String[]{mQuickEvent.getAppId(), MY_SCHEDULE_ADD, MY_SCHEDULE_DELETE}, null, null, "_id");
        try {
            while (kept.moveToNext()) {
                JSONArray params = new JSONArray(kept.getString(2));
                String method = kept.getString(1);
                try {
                    networkManager.callRPCMethodNameSynchronous(mQuickEvent.getRPCUrl(method), getCurrentContext(),
                            changeRequest(method, params.getString(0), params.getString(1)), getBaseQPHeaders());
                } catch (NetworkManagerException e) {
                    if (e.getStatus() == 0) {
                        throw e;
                    }
                    QL.with(mQuickEvent.getQMContext(), this).w("A kept My Schedule change was refused: " + e.getMessage());
                }
                db.delete(WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST, "_id = ?", new String[]{kept.getString(0)});
            }
        } finally {
            kept.close();
        }
    }

    private SQLiteDatabase getCacheDB() {
        return new WebserviceCacheDBManagerImpl(QMApplication.context).getDB();
    }

    private NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.cacheRequired = false;
        return context;
    }
}
