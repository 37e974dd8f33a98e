/*
 * Sends the My Documents RPCs and applies their answers. getMyDocuments reads the attendee's
 * stored last-update time and sends it with the request. It writes each returned favourite through
 * the My Documents DAO, stores the new timestamp, then posts a document refresh so open lists
 * reload. addMyDocument and deleteMyDocument share changeMyDocument, which only forwards the
 * server's boolean answer to the callback and changes nothing locally. Each call builds a fresh
 * network context for the current attendee.
 */
package com.dralatix.conference.mydocuments.service;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.event.QMDocumentRefreshEvent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Server side of My Documents: the user's saved documents (RPC getMyDocuments [token, last
 * update] → {"MyFavorites": [rows], "vintageTimestamp"}, stored in the favourites table, the
 * timestamp kept per user under the component's last-update type) and the changes the user makes
 * (RPC addMyDocument / deleteMyDocument [token, documentId] → true).
 */
public class MyDocumentsNetworkHelperImpl extends BaseNetworkHelper implements MyDocumentsNetworkHelper {

    static final String GET_MY_DOCUMENTS = "getMyDocuments";
    static final String ADD_MY_DOCUMENT = "addMyDocument";
    static final String DELETE_MY_DOCUMENT = "deleteMyDocument";
    static final String JSON_KEY_MY_FAVORITES = "MyFavorites";
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    @Inject NetworkManagerInterface networkManager;

    private final QMMyDocumentsComponent mMyDocumentsComponent;
    private final LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * Key under which the sync timestamp is stored for each attendee; it is read before
     * getMyDocuments and written after a successful save.
     */
    private final String mLastServerUpdateType;

    public MyDocumentsNetworkHelperImpl(QMQuickEvent quickEvent, QMDocumentsComponent documentsComponent,
                                        QMMyDocumentsComponent myDocumentsComponent, LastServerUpdateDAO lastServerUpdateDAO,
                                        String lastServerUpdateType) {
        super(quickEvent);
        mMyDocumentsComponent = myDocumentsComponent;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        mLastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public void getMyDocuments(final QMCallback callback) {
        // The last stored sync time for this attendee, sent as the second RPC argument in decimal
        // text.
        long lastUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), mLastServerUpdateType, null);
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(GET_MY_DOCUMENTS)
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add("" + lastUpdate)
                .build();
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(GET_MY_DOCUMENTS), getNetworkContext(), body, getBaseQPHeaders(),
                new NetworkCompletionBaseCallback(mUserManager) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public boolean done(HashMap<String, String> headers, String result, NetworkManagerException error) {
                        // When the base callback's done returns true, this stops here, returns
                        // false and leaves the caller's callback uncalled.
                        if (super.done(headers, result, error)) {
                            return false;
                        }
                        // A network error and a failure to parse or store the response both end up
                        // in failure, so the callback and the return value treat them alike.
                        Exception failure = error;
                        if (error == null) {
                            try {
                                saveMyDocuments(new JSONObject(result));
                            } catch (Exception e) {
                                failure = e;
                                QL.with(mQuickEvent.getQMContext(), this).e("Error in parsing success response for My Documents", e);
                            }
                            // Posted whenever the server answered without error, even if saving
                            // failed, so lists reload with whatever was stored.
                            QMEventBus.getInstance().post(new QMDocumentRefreshEvent());
                        }
                        if (callback != null) {
                            callback.done(failure == null, failure);
                        }
                        return failure == null;
                    }
                });
    }

    /**
     * Stores each returned favourite over the user's local entry for the same document (a new
     * entry when there is none), then keeps the vintage timestamp.
     */
    private void saveMyDocuments(JSONObject json) throws Exception {
        // A missing MyFavorites array or timestamp throws, and the caller reports it as the call's
        // failure.
        JSONArray favourites = json.getJSONArray(JSON_KEY_MY_FAVORITES);
        for (int i = 0; i < favourites.length(); i++) {
            JSONObject row = favourites.getJSONObject(i);
            // init returns the existing row for this document when there is one, so the server's
            // row overwrites it instead of adding a second row. The attendee id comes from the row
            // itself, not from the logged-on user.
            QMMyFavorite favourite = mMyDocumentsComponent.getMyDocumentDAO().init(row.getString(QMMyFavorite.COL_OBJECTID),
                    row.getString(QMMyFavorite.COL_ATTENDEEID), row.getString(QMMyFavorite.COL_OBJECTTYPE));
            favourite.setWithJSONObject(row);
            favourite.save();
            favourite.invalidate();
        }
        // Stored only after every row has been saved; if any row throws first, the old timestamp
        // stays and the next sync sends the earlier time again.
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), mLastServerUpdateType, null,
                Long.parseLong(json.getString(JSON_KEY_VINTAGE_TIMESTAMP)));
    }

    @Override
    public void addMyDocument(QMCallback<Boolean> callback, String documentId) {
        changeMyDocument(ADD_MY_DOCUMENT, callback, documentId);
    }

    @Override
    public void deleteMyDocument(QMCallback<Boolean> callback, String documentId) {
        changeMyDocument(DELETE_MY_DOCUMENT, callback, documentId);
    }

    private void changeMyDocument(String method, final QMCallback<Boolean> callback, String documentId) {
        QPJsonRequestBody body = new QPJsonRequestBody.Builder(method)
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(documentId)
                .build();
        networkManager.callRPCMethodName(mQuickEvent.getRPCUrl(method), getNetworkContext(), body, getBaseQPHeaders(),
                new NetworkCompletionBaseCallback(mUserManager) {
                    @Override
                    public boolean done(HashMap<String, String> headers, String result, NetworkManagerException error) {
                        if (super.done(headers, result, error)) {
                            return false;
                        }
                        if (callback != null) {
                            // True only when there was no error and the result text is "true" in
                            // any letter case; any other text, including null, gives false.
                            callback.done(error == null && Boolean.parseBoolean(result), error);
                        }
                        // The return value follows only the network error, not whether the server
                        // answered true.
                        return error == null;
                    }
                });
    }

    /**
     * A new context per call, so a change of logged-on attendee applies to the next request;
     * response caching is turned off.
     */
    private NetworkContext getNetworkContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        return networkContext;
    }
}
