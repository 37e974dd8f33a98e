/*
 * Sends three JSON-RPC calls for session check-in through the injected network manager: fetching
 * the user's checked-in sessions since a stored timestamp, checking in with a code, and editing a
 * check-in note. Each request body starts with the user's authentication token, followed by a
 * redact step and then the call's own arguments, and each call gets a completion callback from its
 * own factory method. The fetch callback turns the response's check-in array into per-event
 * records saved through the session check-in component's DAO, and it advances the stored timestamp
 * only when every record saved. networkManager is set by field injection after construction, so no
 * call works before injection has run.
 */
package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionCheckInNetworkHelperImpl extends BaseNetworkHelper implements
        SessionCheckInNetworkHelper {


    private static final String GET_CHECKIN_RPC_METHOD_NAME = "getCheckedInEvents";
    private static final String CHECKIN_RPC_METHOD_NAME = "sessionCheckIn";
    private static final String EDIT_NOTE_RPC_METHOD_NAME = "editCheckInNotes";
    /**
     * Key of the array in fetch responses; a response without it saves nothing and leaves the
     * stored timestamp unchanged.
     */
    private static final String JSONResponseArrayName = "checkins";
    /**
     * Package-visible key whose string value updateVintageTime parses into the new stored
     * timestamp.
     */
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    /**
     * Update type under which the timestamp is read in getCheckedInEvents and written in
     * updateVintageTime, so the two always pair up for the same attendee.
     */
    private String lastServerUpdateType;
    private LastServerUpdateDAO mLastServerUpdateDAO;

    /**
     * Null until field injection runs, so calling any RPC method first throws a
     * NullPointerException.
     */
    @Inject
    NetworkManagerInterface networkManager;

    QMContext mQMContext;

    public SessionCheckInNetworkHelperImpl(QMQuickEvent qpQuickEvent,
                                           LastServerUpdateDAO lastServerUpdateDAO, String lastUpdateType) {
        super(qpQuickEvent);
        mQMContext = qpQuickEvent.getQMContext();

        mLastServerUpdateDAO = lastServerUpdateDAO;
        lastServerUpdateType = lastUpdateType;

    }


    @Override
    public void getCheckedInEvents(final QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback =
                getUpdateCheckedInEventsCallback(callback);
        String url = this.mQuickEvent.getRPCUrl(GET_CHECKIN_RPC_METHOD_NAME);
        // Reads the timestamp that updateVintageTime last stored for this attendee and update
        // type.
        long vintageTime = mLastServerUpdateDAO.getLastServerUpdate(this.mUserManager.getUserAttendeeId(),
                lastServerUpdateType,
                null);

        // Arguments go in builder order: token, then the timestamp.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GET_CHECKIN_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(vintageTime)
                .build();
        networkManager.callRPCMethodName(url, getCurrentContext(),
                requestBody,
                this.getBaseQPHeaders(),
                networkCompletionCallback);
    }


    @Override
    public void checkIn(final QMCallback<String> callback, String codeValue,
                        boolean doForceCheckIn) {

        NetworkCompletionCallback networkCompletionCallback =
                getCheckInCallback(callback);

        String url = this.mQuickEvent.getRPCUrl(CHECKIN_RPC_METHOD_NAME);


        // Arguments go in builder order: token, code, then the force flag.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(CHECKIN_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(codeValue)
                .add(doForceCheckIn)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(),
                requestBody,
                this.getBaseQPHeaders(),
                networkCompletionCallback);
    }

    @Override
    public void editSessionCheckInNote(
            final QMCallback<Boolean> callback, String sessionCheckInId, String note) {

        NetworkCompletionCallback networkCompletionCallback =
                getEditNoteCallback(callback);

        String url = this.mQuickEvent.getRPCUrl(EDIT_NOTE_RPC_METHOD_NAME);


        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(EDIT_NOTE_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(sessionCheckInId)
                .add(note)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(),
                requestBody,
                this.getBaseQPHeaders(),
                networkCompletionCallback);
    }

    /**
     * A new context is built for every request, carrying the current app and attendee ids, an
     * empty callback key and caching turned off.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();
        context.setAppId(this.mQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = false;
        return context;
    }

    /**
     * Builds the fetch callback; it calls the caller's callback at most once and returns true only
     * when there was no error and a callback was given.
     */
    protected NetworkCompletionCallback
    getUpdateCheckedInEventsCallback(final QMCallback<Boolean> callback) {

        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> header,
                                String result, NetworkManagerException e) {

                boolean isSessionCheckinSuccessful = false;
                // When the base class reports the connection issue as handled, neither branch
                // below runs and the caller's callback is not invoked.
                boolean connectionIssueHandled = super.done(header,
                        result, e);
                Exception e1 = null;

                if (e != null && !connectionIssueHandled) {
                    if (callback != null) {
                        callback.done(isSessionCheckinSuccessful, e);
                    }
                } else if (e == null) {
                    try {
                        JSONObject jsonResults = getJsonObject(result);
                        if (jsonResults.has(JSONResponseArrayName)) {
                            boolean allEventsSavedSuccessfully = parseCheckedInEvents(jsonResults);
                            // If any record failed to save, the old timestamp stays, so the next
                            // fetch sends the same timestamp again.
                            if (allEventsSavedSuccessfully) {
                                updateVintageTime(jsonResults);
                            }
                        }
                    } catch (Exception e2) {
                        e1 = e2;
                        QL.with(mQMContext, this).e("Error parsing success response for Session Check In ", e1);
                    }

                    if (callback != null) {
                        // success is reported whenever the response was processed without an exception
                        callback.done(e1 == null, e1);
                        // Set whenever the callback exists, so the return value is true even when
                        // e1 reported a failure.
                        isSessionCheckinSuccessful = true;
                    }

                }
                return isSessionCheckinSuccessful;
            }
        };
    }

    /**
     * Builds the check-in callback; on success the caller gets the response's eventId, or an empty
     * string when the key is absent or the body is not valid JSON, always with a null error.
     */
    protected NetworkCompletionCallback
    getCheckInCallback(final QMCallback<String> callback) {

        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> header,
                                String result, NetworkManagerException e) {

                boolean connectionIssueHandled = super.done(header,
                        result, e);

                if (e != null && !connectionIssueHandled) {
                    if (callback != null) {
                        // On an unhandled failure the raw result is passed back together with the
                        // error.
                        callback.done(result, e);
                    }
                } else if (e == null) {

                    String eventId = "";
                    try {
                        JSONObject json = new JSONObject(result);

                        if (json.has("eventId")) {
                            eventId = json.getString("eventId");
                        }
                    } catch (JSONException je) {
                        QL.with(mQMContext, this).e("Error parsing response for checked in session check in ", je);
                    }

                    if (callback != null) {
                        callback.done(eventId, null);
                        return true;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Builds the note callback; with a null callback nothing is reported and false is returned
     * whatever the outcome.
     */
    protected NetworkCompletionCallback
    getEditNoteCallback(final QMCallback<Boolean> callback) {


        return new NetworkCompletionBaseCallback(mUserManager) {


            @Override
            public boolean done(HashMap<String, String> header,
                                String result, NetworkManagerException e) {

                boolean isSessionCheckinSuccessful = false;
                boolean connectionIssueHandled = super.done(header,
                        result, e);
                if (callback != null) {
                    if (e != null && !connectionIssueHandled) {
                        callback.done(isSessionCheckinSuccessful, e);
                    } else if (e == null) {
                        isSessionCheckinSuccessful = true;

                        callback.done(isSessionCheckinSuccessful, null);
                        return true;
                    }
                }


                return false;
            }
        };
    }

    /**
     * Updates local check-in records from the response array and reports whether every record was
     * built and saved without error; a missing eventId, qmActive or checkedIn key throws
     * JSONException to the caller.
     */
    protected boolean parseCheckedInEvents(JSONObject json) throws JSONException {
        boolean wasSuccessful = true;
        QMSessionCheckInComponent qmSessionCheckInComponent = (QMSessionCheckInComponent) mQuickEvent.getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());

        MySessionCheckInDAO mySessionCheckInDAO = qmSessionCheckInComponent.getMySessionCheckInDAO();
        // Keyed by eventId so the first entry for an event wins: an array listing event "A" twice
        // processes only its first entry.
        HashMap<String, QMMySessionCheckIn> updatedCheckIns = new HashMap<String, QMMySessionCheckIn>();
        JSONArray checkedInEventsJson = json.getJSONArray(JSONResponseArrayName);
        String userAttendeeId = mUserManager.getUserAttendeeId();
        for (int i = 0; i < checkedInEventsJson.length(); i++) {
            String eventIdForMySessionRecord = checkedInEventsJson.getJSONObject(i).getString("eventId");

            if (updatedCheckIns.get(eventIdForMySessionRecord) == null) {
                QMMySessionCheckIn mySessionCheckIn = mySessionCheckInDAO.init(eventIdForMySessionRecord, userAttendeeId);
                // New records are filled from the whole JSON entry; existing ones only get their
                // two flags refreshed.
                if (!mySessionCheckInDAO.hasCheckInWithEvent(userAttendeeId,eventIdForMySessionRecord)) {
                    try {
                        mySessionCheckIn.setAttendeeId(userAttendeeId);
                        mySessionCheckIn.setWithJSONObject(checkedInEventsJson.getJSONObject(i));
                        updatedCheckIns.put(eventIdForMySessionRecord,mySessionCheckIn);
                    } catch (UnknownTableColumnException e) {
                        wasSuccessful = false;
                        QMInvalidStateEvent event = new UnknownTableColumnEvent(mQMContext, e.getMessage());
                        QMEventBus.getInstance().post(event);
                    }
                }else{   // existing check-in: only refresh the active and checked-in flags
                    // Only the exact string "1" counts as true; "0", "true" or any other value
                    // sets the flag false.
                    mySessionCheckIn.setIsActive("1".equals(checkedInEventsJson.getJSONObject(i).getString("qmActive")));
                    mySessionCheckIn.setCheckedIn("1".equals(checkedInEventsJson.getJSONObject(i).getString("checkedIn")));
                    updatedCheckIns.put(eventIdForMySessionRecord,mySessionCheckIn);
                }
            }
        }
        String errorLog = "Error saving MySessionCheckIn ";
        Set<Map.Entry<String, QMMySessionCheckIn>> updatedCheckInsEntrySet = updatedCheckIns.entrySet();
        Iterator<Map.Entry<String, QMMySessionCheckIn>> iterator = updatedCheckInsEntrySet.iterator();
        // A failed save is logged and marks failure but the loop goes on, so the other records are
        // still saved.
        while(iterator.hasNext()){
            Map.Entry<String, QMMySessionCheckIn> pair = iterator.next();
            QMMySessionCheckIn mySessionCheckIn = pair.getValue();

            try {
                mySessionCheckIn.save();
            } catch (Exception e) {
                QL.with(mQMContext, this).e(errorLog + mySessionCheckIn.toString());

                wasSuccessful = false;
            }
            // Called after every save attempt, whether it succeeded or not.
            mySessionCheckIn.invalidate();
        }
        updatedCheckIns.clear();
        return wasSuccessful;
    }

    /**
     * Parses the response's timestamp string, for example "12345" becomes 12345L, and stores it
     * for the current attendee; a missing key or non-numeric value throws before anything is
     * stored.
     */
    protected void updateVintageTime(JSONObject json) throws Exception {

        String vintageTime = json.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        long messageUpdateVintageTimeStamp = Long.parseLong(vintageTime);

        mLastServerUpdateDAO.setLastServerUpdate(
                mUserManager.getUserAttendeeId(),
                lastServerUpdateType, null, messageUpdateVintageTimeStamp);

    }

    /**
     * Replaces the user manager whose token and attendee id every later request and lookup uses.
     */
    void setUserManager(QMUserManager userManager) {
        this.mUserManager = userManager;
    }

    /**
     * Replaces the event object that supplies RPC URLs, the app id and the component lookup.
     */
    void setQMQuickEvent(QMQuickEvent QMQuickEvent) {
        this.mQuickEvent = QMQuickEvent;
    }

    /**
     * Overridable parse step used by the fetch callback; malformed text throws JSONException,
     * which that callback reports as failure.
     */
    protected JSONObject getJsonObject(String result) throws JSONException {
        return new JSONObject(result);
    }
}
