/*
 * Sends the two exhibitor-document RPCs and stores their results. Each request method builds a
 * NetworkContext and a positional JSON body led by the user's authentication token, then passes a
 * completion callback made by a factory method below. The fetch callback inserts every returned
 * document into the shared DAO and saves a per-user, per-attendee timestamp that the next fetch
 * sends back. The unlock callback inserts documents and reports whether any was already stored.
 * networkManager is injected after construction, so the injector must run before any request.
 */
package com.dralatix.conference.exhibitorfiles.service;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAO;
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

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorFilesNetworkHelperImpl extends BaseNetworkHelper implements ExhibitorFilesNetworkHelper {

    /**
     * Each RPC constant serves both to look up the RPC URL and as the method name in the request
     * body.
     */
    static final String GET_UNLOCKED_DOCUMENTS = "getUnlockedExhibitorDocuments";
    static final String UNLOCK_DOCUMENTS = "unlockExhibitorDocuments";
    private final ExhibitorDocumentDAO mDocumentDAO;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private String mLastServerUpdateType;
    /**
     * Response field holding the stamp that updateVintageTime saves as the last server update.
     */
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    @Inject NetworkManagerInterface networkManager;

    public ExhibitorFilesNetworkHelperImpl(QMQuickEvent quickEvent, ExhibitorDocumentDAO documentDAO, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType){
        super(quickEvent);
        mDocumentDAO = documentDAO;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        mLastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public void getUnlockedDocuments(Context context, String attendeeID, QMCallback<Boolean> callback) {

        NetworkCompletionCallback requestCallbackObject = getGetUnlockedDocumentsCallback(attendeeID, callback);
        String funcName = mQuickEvent.getRPCUrl(GET_UNLOCKED_DOCUMENTS);
        // The last-update key joins the signed-in user's attendee ID and the target attendee ID
        // with no separator: "A1" and "B2" give "A1B2". updateVintageTime writes under the same
        // key.
        String id = mQuickEvent.getQMUserManager().getUserAttendeeId() + attendeeID;
        long lastUpdate = mLastServerUpdateDAO.getLastServerUpdate(id, mLastServerUpdateType, null);
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        QMUserManager qmUserManager = mQuickEvent.getQMUserManager();
        // The context carries the signed-in user's ID, not the attendeeID argument.
        networkContext.attendeeId = qmUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;

        // Body parameters are positional, so the order token, attendee ID, last-update stamp (as a
        // string) must be kept.
        QPJsonRequestBody qpJsonRequestBody = new QPJsonRequestBody.Builder(GET_UNLOCKED_DOCUMENTS)
                .add(qmUserManager.getUserAuthenticationToken()).redact()
                .add(attendeeID)
                .add("" + lastUpdate)
                .build();

        networkManager.callRPCMethodName(funcName, networkContext, qpJsonRequestBody, getBaseQPHeaders(), requestCallbackObject);
    }

    @Override
    public void unlockDocuments(Context mContext, String code, String requestingAttendeeId, QMCallback<Boolean> callbackObject) {

        // Unlike the fetch, this reads and writes no last-update stamp; the body carries the
        // token, the requesting attendee and the code, in that order.
        NetworkCompletionCallback requestCallback = getUnlockDocumentsCallback(requestingAttendeeId, callbackObject);
        String rpcUrl = mQuickEvent.getRPCUrl(UNLOCK_DOCUMENTS);
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());

        QMUserManager qmUserManager = mQuickEvent.getQMUserManager();
        networkContext.attendeeId = qmUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;

        QPJsonRequestBody qpJsonRequestBody = new QPJsonRequestBody.Builder(UNLOCK_DOCUMENTS)
                .add(qmUserManager.getUserAuthenticationToken()).redact()
                .add(requestingAttendeeId)
                .add(code)
                .build();

        networkManager.callRPCMethodName(rpcUrl, networkContext, qpJsonRequestBody, getBaseQPHeaders(), requestCallback);
    }

    protected NetworkCompletionCallback getGetUnlockedDocumentsCallback(final String attendeeID, final QMCallback<Boolean> callback) {
        NetworkCompletionCallback callbackObject = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
                // The base callback sees the response first. An error it did not handle goes to
                // the listener as false plus the exception. An error it did handle skips the
                // listener entirely, and done returns false.
                boolean handled = super.done(headers, result, networkManagerException);
                if (networkManagerException != null && !handled) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                    return false;
                }

                if (networkManagerException == null) {
                    JSONObject json;
                    Exception error = null;
                    try {

                        // Documents are inserted before the stamp is saved, so if
                        // updateVintageTime fails they stay stored while the next fetch still
                        // sends the old stamp.
                        json = getJSONObject(result);
                        JSONArray unlockedDocsJSONArray = json.getJSONArray("documents");
                        for (int i = 0; i < unlockedDocsJSONArray.length(); ++i) {
                            mDocumentDAO.insertScannedDocumentFromJSON(unlockedDocsJSONArray.getJSONObject(i), attendeeID);
                        }
                        updateVintageTime(json, attendeeID);
                    } catch (JSONException ex) {
                        error = ex;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - getUnlockedDocuments ", ex);
                    } catch (Exception ex) {
                        error = ex;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - getUnlockedDocuments ", ex);                    }

                    if (callback != null) {
                        // Reports true only when no exception was caught; the return value
                        // matches, but it is false whenever no callback was given, even on
                        // success.
                        callback.done(!(error != null), error);
                        return error == null;
                    }
                }
                return false;
            }
        };

        return callbackObject;
    }

    protected NetworkCompletionCallback getUnlockDocumentsCallback(final String attendeeID, final QMCallback<Boolean> callback) {
        NetworkCompletionCallback callbackObject = new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
                boolean handled = super.done(headers, result, networkManagerException);

                if (networkManagerException != null && !handled) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                    return false;
                }
                if (networkManagerException == null) {
                    JSONException error = null;
                    boolean isExisting = false;
                    try {
                        JSONObject json = getJSONObject(result);
                        JSONArray unlockedDocsJSONArray = json.getJSONArray("documents");
                        boolean isDocExists;
                        // isExisting ORs every insert result: inserts returning false, true, false
                        // give true, which getSubmitCallback shows as a duplicate code. Every
                        // document is still inserted after the first true.
                        for (int i = 0; i < unlockedDocsJSONArray.length(); ++i) {
                            isDocExists = mDocumentDAO.insertScannedDocumentFromJSON(unlockedDocsJSONArray.getJSONObject(i), attendeeID);
                            isExisting = isExisting || isDocExists;
                        }

                    } catch (JSONException ex) {
                        error = ex;
                        QL.with(mQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - UnlockDocuments ", ex);
                    }
                    if (callback != null) {
                        callback.done(isExisting, error);
                        // Returns whether any document already existed, not whether parsing
                        // succeeded.
                        return isExisting;
                    }
                }
                return false;
            }
        };

          return callbackObject;
    }
    protected void updateVintageTime(JSONObject json, String attendeeID) throws Exception {
        // getString throws JSONException when the field is absent, and parseLong throws
        // NumberFormatException for non-numeric text; either way the stored stamp is left
        // unchanged. A value of "12345" is stored as 12345.
        String response = json.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        long messageUpdateVintageTimeStamp = Long.parseLong(response);
        String id = mQuickEvent.getQMUserManager().getUserAttendeeId() + attendeeID;
        mLastServerUpdateDAO.setLastServerUpdate(id, mLastServerUpdateType, null, messageUpdateVintageTimeStamp);
    }

    /**
     * Both callbacks parse through this overridable method; text that is not a JSON object throws
     * JSONException.
     */
    protected JSONObject getJSONObject(String result) throws JSONException {
        return new JSONObject(result);
    }
}
