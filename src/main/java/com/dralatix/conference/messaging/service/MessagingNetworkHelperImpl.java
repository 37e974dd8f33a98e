/*
 * Calls the messaging RPCs and writes their answers into the message table. sendMessage posts
 * asynchronously and stores the echoed message before calling back. getMyMessages blocks, stores
 * each returned row, then moves the per-attendee fetch mark to the server's vintageTimestamp so
 * the next call asks only for newer changes. Both share store, which matches rows by message id,
 * and getCurrentContext. networkManager is field-injected and stays null until the owner injects
 * it.
 */
package com.dralatix.conference.messaging.service;

import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Server access of messaging; members-injected through NetworkManagerModule. The RPCs carry the
 * user's token first: sendMessage [token, recipient attendee id, text] answers the message as kept
 * (stored here too); getMyMessages [token, last update] gives the messages the user sent or received
 * since then ({"Messages": [rows], "vintageTimestamp"}), which are stored.
 */
public class MessagingNetworkHelperImpl extends BaseNetworkHelper {

    private static final String MESSAGE_SEND = "sendMessage";
    private static final String MESSAGES_GET = "getMyMessages";
    /**
     * Type key of this attendee's fetch mark in LastServerUpdateDAO.
     */
    private static final String LAST_SERVER_UPDATE_TYPE = "Messages";

    @Inject NetworkManagerInterface networkManager;

    private final MessageDAO mMessageDAO;
    private final LastServerUpdateDAO mLastServerUpdateDAO;

    public MessagingNetworkHelperImpl(QMQuickEvent quickEvent, MessageDAO messageDAO, LastServerUpdateDAO lastServerUpdateDAO) {
        super(quickEvent);
        mMessageDAO = messageDAO;
        mLastServerUpdateDAO = lastServerUpdateDAO;
    }

    /**
     * The callback gets true once the server kept the message, or false with the error.
     */
    public void sendMessage(final QMCallback<Boolean> callback, String recipientAttendeeId, String text) {
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MESSAGE_SEND).add(mUserManager.getUserAuthenticationToken()).redact()
                .add(recipientAttendeeId).add(text).build();
        NetworkCompletionCallback networkCompletionCallback = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                // super.done reports whether the base callback dealt with the error itself. A
                // handled error is not passed on, so in that case the caller's callback is never
                // called.
                boolean exceptionHandled = super.done(headers, result, exception);
                if (exception == null) {
                    try {
                        // A parse or store error is only logged. The callback still reports
                        // success, because success depends only on the exception.
                        store(new JSONObject(result));
                    } catch (JSONException e) {
                        QL.with(mQuickEvent.getQMContext(), this).e("Error parsing the answer of " + MESSAGE_SEND, e);
                    }
                }
                if (callback != null && (exception == null || !exceptionHandled)) {
                    callback.done(exception == null, exception);
                }
                return exception == null;
            }
        };
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(MESSAGE_SEND), getCurrentContext(), requestBody, getBaseQPHeaders(),
                networkCompletionCallback);
    }

    /**
     * Fetches the user's messages changed since the last fetch and stores them; runs on the calling
     * thread. Returns how many came.
     */
    public int getMyMessages() throws NetworkManagerException, JSONException {
        String attendeeId = mUserManager.getUserAttendeeId();
        // Reads this attendee's mark. It is replaced by the answer's vintageTimestamp only after
        // every row has been stored.
        long lastUpdate = mLastServerUpdateDAO.getLastServerUpdate(attendeeId, LAST_SERVER_UPDATE_TYPE, null);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MESSAGES_GET).add(mUserManager.getUserAuthenticationToken()).redact()
                .add(String.valueOf(lastUpdate)).build();
        // A network error is thrown as NetworkManagerException, and a malformed answer or a
        // missing Messages array as JSONException, both before any row is stored or the mark
        // moves.
        JSONObject answer = new JSONObject(networkManager.callRPCMethodNameSynchronous(mQuickEvent.getRPCUrl(MESSAGES_GET),
                getCurrentContext(), requestBody, getBaseQPHeaders()));
        JSONArray messages = answer.getJSONArray(QMMessage.TABLE_NAME);
        for (int i = 0; i < messages.length(); i++) {
            store(messages.getJSONObject(i));
        }
        // If vintageTimestamp is missing, getLong throws after the rows are stored and the mark
        // stays unchanged. The same rows then come again and overwrite themselves by message id.
        mLastServerUpdateDAO.setLastServerUpdate(attendeeId, LAST_SERVER_UPDATE_TYPE, null, answer.getLong("vintageTimestamp"));
        return messages.length();
    }

    private void store(JSONObject row) {
        // Looks the row up by its server id, so a message already stored is overwritten rather
        // than duplicated.
        QMMessage message = mMessageDAO.init(row.optString(QMMessage.COL_MESSAGEID));
        try {
            // A row that fails to map or save is logged and skipped, so one bad row does not stop
            // the rest of the loop.
            message.setWithJSONObject(row);
            message.save();
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).e("Could not store a message", e);
        } finally {
            // Sits in finally so invalidate runs whether or not the save succeeded.
            message.invalidate();
        }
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
