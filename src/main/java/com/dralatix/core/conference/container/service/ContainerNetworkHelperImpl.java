/*
 * Sends the container's event look-ups as RPC calls and turns their answers into stored event
 * records. Each public method builds a JSON request body named after its RPC, and call sends it
 * with this event's app id and headers. The list and single-event callbacks parse the answer,
 * store each row through storeEvent, then pass the stored events or an error to the caller's
 * callback. The password check has its own callback that reads a plain true or false. Every
 * callback first runs the base callback and hands a network error to the caller only when the base
 * did not handle it.
 */
package com.dralatix.core.conference.container.service;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * The container's event look-ups, as RPCs of the container event:
 * <ul>
 * <li>searchEvents(searchText) → array of event rows whose name contains the text;</li>
 * <li>getEvents([appId, ...]) → array of the event rows with these app ids;</li>
 * <li>getEventSynopsis(key) → the event row whose key (PIN) this is, or null;</li>
 * <li>getEventInfo(url) → the event row the scanned URL names, or null;</li>
 * <li>verifyEventPassword(appId, password) → true or false.</li>
 * </ul>
 * An event row is a JSON object whose keys are columns of the container's event table; each row
 * received is stored in that table (through the ContainerQuickEventDAO) and handed on as the
 * stored QMContainerQuickEvent.
 */
public class ContainerNetworkHelperImpl extends BaseNetworkHelper implements ContainerNetworkHelper {

    /**
     * Each constant's name is both the RPC name in the request body and the key passed to
     * getRPCUrl, so renaming one changes the call that is sent.
     */
    protected enum CONTAINER_RPC_METHOD_NAMES {
        searchEvents, getEvents, getEventSynopsis, getEventInfo, verifyEventPassword
    }

    /** Column (and JSON key) holding an event row's app id. */
    static final String APP_ID_KEY = "appId";

    /** The local primary key; never taken from the server. */
    static final String LOCAL_ID_KEY = "_id";

    /**
     * Filled by injection after construction; call uses it, so the helper must be injected before
     * any look-up.
     */
    @Inject
    NetworkManagerInterface networkManager;

    private final ContainerQuickEventDAO mContainerQuickEventDAO;
    private final QMContainerComponent mContainerComponent;

    public ContainerNetworkHelperImpl(QMQuickEvent quickEvent, ContainerQuickEventDAO containerQuickEventDAO,
            QMContainerComponent containerComponent) {
        super(quickEvent);
        mContainerQuickEventDAO = containerQuickEventDAO;
        mContainerComponent = containerComponent;
    }

    @Override
    public void getEventsByString(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String searchInput) {
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.searchEvents.name())
                .add(searchInput == null ? "" : searchInput)
                .build();
        call(CONTAINER_RPC_METHOD_NAMES.searchEvents, body, getEventListCallback(callback));
    }

    @Override
    public void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String... appIds) {
        // Null varargs send an empty array; e.g. getEvents(callback, "a", "b") sends ["a", "b"] as
        // its one parameter.
        ArrayList<String> ids = new ArrayList<>();
        if (appIds != null) {
            ids.addAll(Arrays.asList(appIds));
        }
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.getEvents.name())
                .add(ids)
                .build();
        call(CONTAINER_RPC_METHOD_NAMES.getEvents, body, getEventListCallback(callback));
    }

    @Override
    public void getEventSynopsis(QMCallback<QMContainerQuickEvent> callback, String key) {
        // The key is trimmed before sending, while the lookedUp text in error messages keeps the
        // key as given.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.getEventSynopsis.name())
                .add(key == null ? "" : key.trim())
                .build();
        call(CONTAINER_RPC_METHOD_NAMES.getEventSynopsis, body, getSingleEventCallback(callback, "key " + key));
    }

    @Override
    public void getEventInfo(QMCallback<QMContainerQuickEvent> callback, String url) {
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.getEventInfo.name())
                .add(url == null ? "" : url)
                .build();
        call(CONTAINER_RPC_METHOD_NAMES.getEventInfo, body, getSingleEventCallback(callback, "URL " + url));
    }

    @Override
    public void verifyEventPassword(final QMCallback<Boolean> callback, String appId, String password) {
        // The app id and the password are the RPC's two positional parameters, in that order.
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(CONTAINER_RPC_METHOD_NAMES.verifyEventPassword.name())
                .add(appId)
                .add(password == null ? "" : password)
                .redact()
                .build();
        call(CONTAINER_RPC_METHOD_NAMES.verifyEventPassword, body, new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException error) {
                // The base callback runs first and may handle the error itself; the caller then
                // gets false with the error only when it did not.
                boolean handled = super.done(headers, result, error);
                if (callback == null) {
                    return handled;
                }
                if (error != null) {
                    if (!handled) {
                        callback.done(false, error);
                    }
                    return handled;
                }
                // The answer counts as true only when its trimmed text equals "true" ignoring
                // case: a padded " TRUE " gives true, while "false", "1" or a null answer gives
                // false.
                callback.done("true".equalsIgnoreCase(result == null ? null : result.trim()), null);
                return true;
            }
        });
    }

    /**
     * Every RPC goes to the URL for its method name, tagged with this event's app id, an empty
     * callback key and caching turned off.
     */
    private void call(CONTAINER_RPC_METHOD_NAMES method, QPJsonRequestBody body, NetworkCompletionCallback callback) {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        context.cacheRequired = false;
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(method.name()), context, body, getBaseQPHeaders(), callback);
    }

    protected NetworkCompletionCallback getEventListCallback(final QMCallback<ArrayList<QMContainerQuickEvent>> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException error) {
                boolean handled = super.done(headers, result, error);
                if (error != null) {
                    if (callback != null && !handled) {
                        callback.done(null, error);
                    }
                    return handled;
                }
                ArrayList<QMContainerQuickEvent> events = new ArrayList<>();
                Exception exception = null;
                try {
                    // Rows that storeEvent rejects are skipped, so the list can be shorter than
                    // the array; e.g. three rows with one missing appId give two events.
                    JSONArray rows = new JSONArray(result);
                    for (int index = 0; index < rows.length(); index++) {
                        QMContainerQuickEvent event = storeEvent(rows.getJSONObject(index));
                        if (event != null) {
                            events.add(event);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error gives the caller null with the JSONException, even when some
                    // rows were already stored.
                    exception = e;
                    QL.with(mQuickEvent.getQMContext(), this).key(QL.LOG_KEY.NetworkResponse)
                            .e("Error parsing the event list answer", e);
                }
                // Returns true when the caller was told, and false when there was no callback.
                if (callback != null) {
                    callback.done(exception == null ? events : null, exception);
                    return true;
                }
                return false;
            }
        };
    }

    protected NetworkCompletionCallback getSingleEventCallback(final QMCallback<QMContainerQuickEvent> callback,
            final String lookedUp) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException error) {
                boolean handled = super.done(headers, result, error);
                if (error != null) {
                    if (callback != null && !handled) {
                        callback.done(null, error);
                    }
                    return handled;
                }
                QMContainerQuickEvent event = null;
                Exception exception = null;
                // A null body or the JSON literal null means no match; e.g. key "ABC" answered
                // with null gives the exception "No event found for key ABC".
                if (result == null || "null".equals(result.trim())) {
                    exception = new Exception("No event found for " + lookedUp);
                } else {
                    try {
                        event = storeEvent(new JSONObject(result));
                        // A row without an app id, or one that fails to save, reaches the caller
                        // as a null event with an exception.
                        if (event == null) {
                            exception = new Exception("The event found for " + lookedUp + " could not be stored");
                        }
                    } catch (JSONException e) {
                        exception = e;
                        QL.with(mQuickEvent.getQMContext(), this).key(QL.LOG_KEY.NetworkResponse)
                                .e("Error parsing the event answer", e);
                    }
                }
                if (callback != null) {
                    callback.done(event, exception);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Stores the event row (insert or update by app id) in the container's event table and returns
     * it; null when the row has no app id or cannot be stored.
     */
    protected QMContainerQuickEvent storeEvent(JSONObject row) {
        // optString with a null default gives null when the key is missing, and an empty app id is
        // rejected the same way.
        String appId = row.optString(APP_ID_KEY, null);
        if (appId == null || appId.length() == 0) {
            QL.with(mQuickEvent.getQMContext(), this).w("Event row without " + APP_ID_KEY + " ignored: " + row);
            return null;
        }
        // Drops any _id in the answer so the server never sets the local primary key; the row is
        // changed in place.
        row.remove(LOCAL_ID_KEY);
        // init by app id gives the record to fill, so saving updates an event already stored under
        // that id or adds a new one.
        QMContainerQuickEvent event = mContainerQuickEventDAO.init(appId);
        try {
            event.setWithJSONObject(row);
            event.save();
            return event;
        } catch (Exception e) {
            // Any exception from filling or saving is logged and turned into null, so one bad row
            // does not fail a whole list.
            QL.with(mQuickEvent.getQMContext(), this).e("Could not store event " + appId, e);
            return null;
        }
    }
}
