/*
 * Makes three JSON-RPC calls for contact exchange: fetching the user's exchanged contacts since
 * the last sync, generating an exchange from a code value and note, and editing the note on an
 * exchange. Each call builds a body from the user's authentication token followed by its
 * arguments, then sends it through the injected networkManager with a fresh NetworkContext and a
 * callback made for that call. Each callback lets the base callback class handle errors first and
 * forwards only unhandled ones. The fetch path saves every returned contact through the
 * component's DAO. It advances the stored sync timestamp only when all rows saved, so a partial
 * failure makes the next fetch request the same range again. networkManager must be injected
 * before any call.
 */
package com.dralatix.conference.contactexchange.service;

import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactExchangeNetworkHelperImpl extends BaseNetworkHelper implements ContactExchangeNetworkHelper {
    /**
     * Each method name is used both to resolve the RPC URL and as the method in the request body.
     */
    private static final String GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME = "contactGenerate";
    private static final String EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME = "editContactNote";
    private static final String GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME = "getContacts";
    private static final String JSONResponseArrayName = "contacts";
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    /**
     * Set by the inject adapter and null until members injection has run.
     */
    @Inject NetworkManagerInterface networkManager;

    QMContext qmContext;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * Key under which this helper's sync timestamp is read and written in the LastServerUpdateDAO,
     * together with the attendee id.
     */
    private String lastServerUpdateType;

    public ContactExchangeNetworkHelperImpl(QMQuickEvent qmQuickEvent, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType) {
        super(qmQuickEvent);
        qmContext = qmQuickEvent.getQMContext();
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
    }

    public void getMyExchangedContacts(QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = getMyContactExchangedContactsCallback(callback);
        String url = mQuickEvent.getRPCUrl(GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME);

        // Timestamp of the last fully saved fetch, read with the same attendee, type and null
        // arguments that updateVintageTime writes with.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GET_MY_EXCHANGED_CONTACTS_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add("" + lastServerUpdate)
                .build();
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(),networkCompletionCallback);
    }

    public void exchangeContact(QMCallback<String> callback, String codeValue, String note) {
        NetworkCompletionCallback networkCompletionCallback = getGenerateExchangeCallback(callback);
        String url = mQuickEvent.getRPCUrl(GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GENERATE_EXCHANGE_CONTACT_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(codeValue)
                .add(note)
                .build();
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(),networkCompletionCallback);
    }

    public void editMyExchangedContactNote(QMCallback<Boolean> callback, String exchangeLogId, String note) {
        NetworkCompletionCallback networkCompletionCallback = getEditExchangeNoteCallback(callback,mUserManager);
        String url = mQuickEvent.getRPCUrl(EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(EDIT_MY_EXCHANGED_CONTACT_NOTE_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(exchangeLogId)
                .add(note)
                .build();
        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody,getBaseQPHeaders(),networkCompletionCallback);
    }

    protected NetworkContext getCurrentContext() {
        // A new context is built for each request, with an empty callback key and caching turned
        // off.
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
        return currentContext;
    }

    protected NetworkCompletionCallback getMyContactExchangedContactsCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
                // Stays false on errors and when callback is null, and becomes true only when a
                // callback was given and parsing succeeded.
                boolean returnValue = false;
                boolean exceptionHandled = super.done(headers, result, networkManagerException);
                // When the base class handled the exception, no callback is called and false is
                // returned.
                if (networkManagerException != null && !exceptionHandled) {
                    if ( callback != null ) {
                        callback.done(false, networkManagerException);
                    }
                } else if (networkManagerException == null) {
                    Exception potentialJSONException = null;
                    try {
                        JSONObject response = getJsonObject(result);

						// A response without a contacts array counts as success, with nothing
						// saved and the timestamp left as it was.
						if(response.has(JSONResponseArrayName)) {

                            boolean allSavedSuccessfully = parseContactExchangeContacts(response);
                            // If any row failed, the old timestamp is kept so those contacts are
                            // sent again on the next fetch.
                            if (allSavedSuccessfully) {
                                updateVintageTime(response);
                            }
                        }
                    } catch (Exception e) {
                        // This catches malformed JSON, missing keys and a timestamp that is not a
                        // number from updateVintageTime. The callback then gets false, even if the
                        // rows were saved.
                        potentialJSONException = e;
                        QL.with(qmContext, this).e("Error parsing success response for Contact Exchange ", e);
                    }
                    if ( callback != null ) {
                        callback.done(potentialJSONException == null, potentialJSONException);
                        returnValue = (potentialJSONException != null) ? false : true ;

                    }

                }
                return returnValue;
            }
        };
    }

    protected NetworkCompletionCallback getGenerateExchangeCallback(final QMCallback<String> callback){
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
                boolean exceptionHandled = super.done(headers, result, networkManagerException);
                if (networkManagerException != null && !exceptionHandled) {
                    if ( callback != null ) {
                        // On an unhandled error the raw result string is passed as the value along
                        // with the exception.
                        callback.done(result, networkManagerException);
                    }
                } else if (networkManagerException == null) {
                    // Stays empty when the response has no attendee key or cannot be parsed, and
                    // the callback still receives it as a success with a null error.
                    String attendeeId = "";
                    try {
                        JSONObject response = getJsonObject(result);
                        if(response.has("attendee")) {
                            attendeeId = response.getString("attendee");
                        }

                    } catch (JSONException ex) {
                        QL.with(qmContext, this).e("Error parsing response for Exchanged Contact ", ex);
                    }
                    if ( callback != null ) {
                        callback.done(attendeeId, null);
                        return true;
                    }

                }
                return false;
            }
        };
    }

    protected NetworkCompletionCallback getEditExchangeNoteCallback(final QMCallback<Boolean> callback,final QMUserManager userManager){
        // Uses the user manager passed in rather than the field, although both call sites pass
        // mUserManager.
        return new NetworkCompletionBaseCallback(userManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
                boolean exceptionHandled = super.done(headers, result, networkManagerException);
                // With a null callback nothing is reported and false is returned, even on success.
                if ( callback != null ) {
                    if (networkManagerException != null && !exceptionHandled) {
                        callback.done(false, networkManagerException);
                    }else if (networkManagerException == null) {
                        callback.done(true, null);
                        return true;
                    }
                }
                return false;

            }
        };
    }

	/**
	 * Upserts each contact keyed by its requestee and requester identifiers. New rows are filled
	 * from the whole JSON object, and existing rows update only their note and active flag. Column
	 * and save failures are recorded in the return value and the loop continues. A missing
	 * identifier or qmActive key throws JSONException and aborts the remaining rows.
	 */
	protected boolean parseContactExchangeContacts(JSONObject response) throws JSONException{
        boolean allSavedSuccessfully = true;

        // The contact exchange component must be registered under its key, because its DAO is used
        // with no null check.
        QMContactExchangeComponent qpContactExchangeComponent = (QMContactExchangeComponent) mQuickEvent.getQMComponentsByKey().get(QMContactExchangeComponent.getComponentKey());
        MyContactExchangeDAO contactExchangeDAO = qpContactExchangeComponent.getMyContactExchangeDAO();

		JSONArray contactsArray = response.getJSONArray(JSONResponseArrayName);

        for (int i = 0; i < contactsArray.length(); i++) {

            JSONObject jsonObject = contactsArray.getJSONObject(i);
            String requesteeId = jsonObject.getString("requesteeIdentifier");
            String attendeeId = jsonObject.getString("requesterIdentifier");

            QMMyContactExchange contactExchange = contactExchangeDAO.init(requesteeId, attendeeId);

            if(!contactExchange.exists())
            {
                try {
                    contactExchange.setWithJSONObject(jsonObject);
                } catch (UnknownTableColumnException e) {
                    allSavedSuccessfully = false;
                    QMInvalidStateEvent event = new UnknownTableColumnEvent(qmContext, e.getMessage());
                    QMEventBus.getInstance().post(event);
                }
            }else{
                // Existing rows only take the note (empty when the server sends none) and active
                // flag from the server. Their other columns are left as stored.
                contactExchange.setNote(jsonObject.optString("note"));
                // Only "1" in any case counts as active, so "0", "true" or an empty string give
                // false; a missing key throws.
                contactExchange.setIsActive(jsonObject.getString("qmActive").equalsIgnoreCase("1"));
            }

            try{
                // Runs for both new and existing rows, and a failure is logged without the
                // exception and does not stop the loop.
                contactExchange.save();
            } catch (Exception e) {
                QL.with(qmContext, this).e("Error saving MyContactExchange " + contactExchange.toString());
                allSavedSuccessfully = false;

            }

            if (contactExchange != null) {
                // Called for every row after its save attempt, whether or not the save succeeded.
                contactExchange.invalidate();
            }
        }

        return allSavedSuccessfully;
    }

    protected void updateVintageTime(JSONObject response) throws Exception{
        // The timestamp must be present and parse as a long, so "12345" stores 12345. Otherwise
        // JSONException or NumberFormatException reaches the caller's catch and the fetch is
        // reported as failed.
        String vintageTime = response.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        long messageUpdateVintageTimeStamp = Long.parseLong(vintageTime);
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, messageUpdateVintageTimeStamp);
    }

    /**
     * Setter to set the QMUserManager
     *
     * @param userManager The QMUserManager to set
     */
    void setUserManager(QMUserManager userManager) {
        // Replaces the user manager used for tokens, attendee ids and the base callbacks.
        mUserManager = userManager;
    }

    protected JSONObject getJsonObject(String jsonString) throws JSONException{
        // Kept as an overridable method so parsing can be replaced; malformed text throws
        // JSONException.
        return new JSONObject(jsonString);
    }

}
