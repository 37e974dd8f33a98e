package com.dralatix.conference.myschedule.service;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.QMMyScheduleStatusProvider;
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
import com.dralatix.utility.ActivityUtility;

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
 * objectType] tell the server of a change made on the device. They ask for caching: while the
 * device is offline the network manager keeps them in the web-service cache (CacheWorker sends them
 * once it is online), and the callback gets the ALERT_MESSAGE_CACHED error;</li>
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
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(method).add(mUserManager.getUserAuthenticationToken()).redact()
                .add(objectId).add(objectType).build();
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(method), networkContext, requestBody, getBaseQPHeaders(),
                getChangeCallback(callback));
    }

    /**
     * True on the server's answer; while the device is offline the change is kept to be sent
     * later, which counts as cached; any other failure is handed on as it is.
     */
    NetworkCompletionCallback getChangeCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                boolean exceptionHandled = super.done(headers, result, exception);
                if (callback != null) {
                    if (exception != null && !exceptionHandled) {
                        callback.done(false, ActivityUtility.isOnline(QMApplication.context) ? exception
                                : new Exception(L.ALERT_MESSAGE_CACHED.name()));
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
            QMMySchedule entry = mMyScheduleDAO.init(row.optString(QMMySchedule.COL_OBJECTID),
                    row.optString(QMMySchedule.COL_OBJECTTYPE), attendeeId);
            try {
                entry.setWithJSONObject(row);
                entry.save();
                // The sessions list reads each session's status from the events component's cache.
                if (MyScheduleDAO.EVENT_OBJECT_TYPE.equals(row.optString(QMMySchedule.COL_OBJECTTYPE))) {
                    ((QMMyScheduleStatusProvider) mQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey()))
                            .setIsInMySchedule(row.optString(QMMySchedule.COL_OBJECTID), entry.isActive());
                }
            } catch (Exception e) {
                QL.with(mQuickEvent.getQMContext(), this).e("Could not store a My Schedule entry", e);
            } finally {
                entry.invalidate();
            }
        }
        mLastServerUpdateDAO.setLastServerUpdate(attendeeId, LAST_SERVER_UPDATE_TYPE, null, answer.getLong("vintageTimestamp"));
        return rows.length();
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
