/*
 * Sends the quick-meetings RPC requests and writes their results into the local meeting,
 * attendee-link, my-schedule and last-update stores. Each request method builds a JSON RPC body
 * led by the user's auth token and sends it through the injected NetworkManagerInterface with a
 * fresh NetworkContext. It wraps the caller's callback in one or two adapters. For getMyMeetings
 * the chain is getGetMeetingsCallback, then getResponseCallback, which parses the body, upserts
 * meetings and links, records the vintage timestamp and posts a refresh event before reporting a
 * count. The DAOs come from the quick-meetings component at construction, and
 * networkManagerInterface must be injected before any request is sent.
 */
package com.dralatix.conference.quickmeetings.service;

import android.database.Cursor;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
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
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mQuickEvent and mUserManager are inherited from BaseNetworkHelper and are read on every request.
 */
public class QuickMeetingsNetworkHelperImpl extends BaseNetworkHelper implements QuickMeetingsNetworkHelper {

    /**
     * Package-private so the generated inject adapter can assign it. It stays null until members
     * injection has run.
     */
    @Inject
    NetworkManagerInterface networkManagerInterface;

    private LastServerUpdateDAO mLastServerUpdateDAO;
    private MeetingDAO mMeetingDAO;
    private MyScheduleDAO mMyScheduleDAO;
    private AttendeeMeetingsLinkDAO mAMDAO;
    /**
     * Field initializers run after the super constructor, so this reads the mQuickEvent that
     * BaseNetworkHelper stored. It is evaluated once and is not refreshed by setQMQuickEvent.
     */
    QMContext mQMContext = mQuickEvent.getQMContext();

    /**
     * Each name serves both as the key passed to getRPCUrl and as the method name given to the
     * request builder. The get name also appears in log messages.
     */
    private static final String MEETING_GET = "getMyMeetings";
    private static final String MEETING_CREATE = "createMeeting";
    private static final String MEETING_EDIT = "editMeeting";
    private static final String MEETING_SEND_MEETING_RESPONSE = "sendMeetingResponse";
    private static final String MEETING_OWNER_HAS_READ_MEETING = "ownerHasReadMeetingResponse";

    public QuickMeetingsNetworkHelperImpl(QMQuickEvent qmQuickEvent, LastServerUpdateDAO lastServerUpdateDAO) {
        super(qmQuickEvent);
        mLastServerUpdateDAO = lastServerUpdateDAO;
        // The component is found by its key in the event's component map and cast. All three DAOs
        // are read from it once here.
        QMQuickMeetingsComponent qpQuickMeetingsComponent = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
        mMeetingDAO = qpQuickMeetingsComponent.getMeetingDAO();
        mMyScheduleDAO = qpQuickMeetingsComponent.getMyScheduleDAO();
        mAMDAO = qpQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();

    }

    @Override
    public void getMyMeetings(QMCallback<Integer> handleResponseCallback, String timeStamp) {

        // Two adapters are chained: the network callback turns the raw reply into a String or an
        // exception, and the response callback parses that String and reports an item count to the
        // UI.
        QMCallback<String> responseCallback = getResponseCallback(handleResponseCallback);
        NetworkCompletionCallback networkCompletionCallback = getGetMeetingsCallback(responseCallback);

        String url = mQuickEvent.getRPCUrl(MEETING_GET);

        // The auth token is always the first argument and is followed by redact(). The timestamp
        // is passed as the second argument.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MEETING_GET).add(mUserManager.getUserAuthenticationToken()).redact().add(timeStamp).build();
        networkManagerInterface.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback);

    }

    @Override
    public void createMeeting(QMCallback<Boolean> UpdateMeetingCallback, String title, String startTime, String endTime,
                              String description, String location, String status, ArrayList<String> inviteeIds, String ownerId, String ownerType) {
        // The create adapter parses the "Meetings" object of the reply and stores it, then reports
        // a Boolean.
        QMCallback<String> creatMeetingCallBack = getCreateMeetingCallback(UpdateMeetingCallback);
        NetworkCompletionCallback networkCompletionCallback = getGetMeetingsCallback(creatMeetingCallBack);

        String url = mQuickEvent.getRPCUrl(MEETING_CREATE);
        // Arguments are appended in a fixed order after the token: title, start, end, description,
        // location, status, invitee ids, owner type.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MEETING_CREATE).add(mUserManager.getUserAuthenticationToken()).redact()
                .add(title).add(startTime).add(endTime).add(description).add(location).add(status).add(inviteeIds).add(ownerType).build();
        networkManagerInterface.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback);
    }

    @Override
    public void editMeeting(QMCallback<Boolean> UICallback, String meetingId, String status, String ownerId) {
        // No parsing adapter is used. The caller gets true on success or false with the exception.
        NetworkCompletionCallback networkCompletionCallback = getEditMeetingsCallback(UICallback);

        String url = mQuickEvent.getRPCUrl(MEETING_EDIT);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MEETING_EDIT).add(mUserManager.getUserAuthenticationToken()).redact()
                .add(meetingId).add(status).build();
        networkManagerInterface.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback);
    }


    /**
     * Sends the attendee's response to the meeting
     */
    @Override
    public void sendMeetingResponse(QMCallback<Boolean> responseCallback, String response, String message, String meetingId, String attendeeId) {
        NetworkCompletionCallback networkCompletionCallback = getEditMeetingsCallback(responseCallback);

        String url = mQuickEvent.getRPCUrl(MEETING_SEND_MEETING_RESPONSE);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MEETING_SEND_MEETING_RESPONSE).add(mUserManager.getUserAuthenticationToken()).redact()
                .add(meetingId).add(response).add(message).build();
        // Each call to getCurrentContext returns a new object, so turning caching on here affects
        // only this request.
        NetworkContext networkContext = getCurrentContext();
        networkContext.cacheRequired = true;
        networkManagerInterface.callRPCMethodName(url, networkContext, requestBody, getBaseQPHeaders(), networkCompletionCallback);
    }

    @Override
    public void ownerHasReadMeetingResponse(QMCallback<Boolean> ackCallback, String meetingId, String attendeeId, String flag) {
    	NetworkCompletionCallback networkCompletionCallback = getEditMeetingsCallback(ackCallback);

        String url = mQuickEvent.getRPCUrl(MEETING_OWNER_HAS_READ_MEETING);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MEETING_OWNER_HAS_READ_MEETING).add(mUserManager.getUserAuthenticationToken()).redact()
                .add(meetingId).add(attendeeId).build();
        // As in sendMeetingResponse, cacheRequired is set on this request's own context only.
        NetworkContext networkContext = getCurrentContext();
        networkContext.cacheRequired = true;
        networkManagerInterface.callRPCMethodName(url, networkContext, requestBody, getBaseQPHeaders(), networkCompletionCallback);
		
	}


    /**
     * Builds a context for one request from the event's app id and the current user's attendee id.
     * callbackKey is empty and cacheRequired defaults to false.
     */
    public NetworkContext getCurrentContext() {
        NetworkContext context = new NetworkContext();

        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        context.attendeeId = mUserManager.getUserAttendeeId();

        context.cacheRequired = false;
        return context;
    }

    /**
     * Adapts a network reply to a String callback. The base done runs first and reports whether it
     * handled the exception itself. If it did, responseCallback is not called. An unhandled
     * exception reaches it with an empty result, and success passes the body with a null error. It
     * returns true only on success with a non-null callback.
     */
    public NetworkCompletionCallback getGetMeetingsCallback(final QMCallback<String> responseCallback) {
        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                boolean exceptionHandled = super.done(headers, result, exception);
                if (responseCallback != null) {
                    if (exception != null && !exceptionHandled) {
                        responseCallback.done("", exception);
                    } else if (exception == null) {
                        responseCallback.done(result, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Same flow as getGetMeetingsCallback, but the outcome is mapped to a Boolean: false plus the
     * exception when unhandled, true plus null on success.
     */
    public NetworkCompletionCallback getEditMeetingsCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                boolean exceptionHandled = super.done(headers, result, exception);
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
     * Parses a getMyMeetings body and reports the total of meetings and links processed. An
     * upstream error is passed on with a count of 0.
     */
    public QMCallback<String> getResponseCallback(final QMCallback<Integer> UICallback) {
        QMCallback<String> responseCallback = new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {

                if (e != null) {
                    if (UICallback != null) {
                        UICallback.done(0, e);
                    }
                } else {

                    int numObjectsInResponse = 0;
                    JSONObject jsonObj;
                    Exception potentialJSONException = null;
                    try {

                        // For example, 3 meetings and 2 links give 5. A missing array is logged
                        // inside its handler and counts as 0, so the event is still posted.
                        jsonObj = new JSONObject(result);
                        // getMy Meetings
                        numObjectsInResponse += handleMeetingsResponses(jsonObj);

                        // Meeting links
                        numObjectsInResponse += handleLinksResponses(jsonObj);

                        // The timestamp is stored only after both arrays are applied. The refresh
                        // event is posted after that, so listeners read updated data.
                        handleLastUpdate(jsonObj);
                        QMQuickMeetingsDidRefreshMeetingsEvent event = new QMQuickMeetingsDidRefreshMeetingsEvent(QMQuickMeetingsComponent.getComponentName());
                        getEventBusInstance().post(event);
                    } catch (UnknownTableColumnException ex) {
                        QL.with(mQMContext, this).e("Error parsing meetings response for " + MEETING_GET, ex);
                        potentialJSONException = ex;
                        QMInvalidStateEvent ie = new UnknownTableColumnEvent(mQMContext, ex.getMessage());
                        getEventBusInstance().post(ie);
                    } catch (JSONException ex) {
                        potentialJSONException = ex;
                        QL.with(mQMContext, this).e("Error parsing success response for " + MEETING_GET, ex);
                    }
                    // The UI gets the count together with any parse exception, which is null on
                    // success.
                    if (UICallback != null) {
                        UICallback.done(numObjectsInResponse, potentialJSONException);
                    }
                }
            }
        };
        return responseCallback;
    }

    /**
     * Handles a createMeeting reply. An error is passed on as false. Otherwise the optional
     * "Meetings" object is stored, and a JSON parse error is only logged.
     */
    protected QMCallback<String> getCreateMeetingCallback(final QMCallback<Boolean> uiCallback) {
        QMCallback<String> responseCallback = new QMCallback<String>() {
            @Override
            public void done(String result, Exception exception) {
                if (exception != null) {
                    if (uiCallback != null) {
                        uiCallback.done(false, exception);
                    }
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.has("Meetings")) {
                            JSONObject jsonObjMeeting = jsonObj.getJSONObject("Meetings");
                            handleCreateMeetingResponse(jsonObjMeeting);
                        }

                    } catch (JSONException e) {
                        QL.with(mQMContext, this).e("Error parsing creatMeetings response ", e);
                    }
                    if (uiCallback != null) {
                        uiCallback.done(true, null);
                    }
                }

            }
        };
        return responseCallback;
    }

    /**
     * The list holds at most one meeting. If init or setWithJSONObject throws, the error is
     * logged, the list stays empty and nothing is saved.
     */
    protected void handleCreateMeetingResponse(JSONObject jsonObj) {
        ArrayList<QMMeeting> meetingsList = new ArrayList<QMMeeting>();
        try {
            QMMeeting meeting = mMeetingDAO.init();
            meeting.setWithJSONObject(jsonObj);
            meetingsList.add(meeting);
        } catch (ClassCastException e) {
            QL.with(mQMContext, this).e("Could not cast or commit JSON update:  " + e.getMessage());
        } catch (Exception e) {
            QL.with(mQMContext, this).e("Could not initialize or commit JSON update: " + e.getMessage());
        }

        for (QMMeeting meeting : meetingsList) {
            try {
                meeting.save();
                // Saving a new meeting also creates its my-schedule entry, keyed by the meeting's
                // own attendee id. A failure is printed and not rethrown.
                QMMySchedule mySchedule = mMyScheduleDAO.init(meeting, meeting.getAttendeeId());
                mySchedule.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Event posts in getResponseCallback go through this method.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    /**
     * Parses and updates meetings from getMyMeetings response
     *
     * @return number of items parsed
     */
    protected int handleMeetingsResponses(JSONObject jsonObj) throws UnknownTableColumnException {
        JSONArray ArrResultObject;
        int size = 0;

        try {

            ArrResultObject = jsonObj.getJSONArray("Meetings");
            ArrayList<QMMeeting> mMeetings = parseMeetingsJSONResponse(ArrResultObject);
            updateMeetings(mMeetings);
            size = mMeetings.size();

        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Error parsing success response for " + MEETING_GET + " Meetings object", e);
        }
        return size;
    }

    /**
     * Builds one unsaved QMMeeting per array element. A JSONException stops the loop and returns
     * the meetings parsed so far. UnknownTableColumnException from init or setWithJSONObject
     * propagates.
     */
    protected ArrayList<QMMeeting> parseMeetingsJSONResponse(JSONArray ArrResultObject) throws UnknownTableColumnException {

        JSONObject jsonObj;
        QMMeeting aMeeting;

        ArrayList<QMMeeting> mMeetings = new ArrayList<QMMeeting>();

        try {
            int jsonLength = ArrResultObject.length();

            for (int i = 0; i < jsonLength; i++) {

                jsonObj = (JSONObject) ArrResultObject.getJSONObject(i);

                aMeeting = mMeetingDAO.init();
                aMeeting.setWithJSONObject(jsonObj);

                mMeetings.add(aMeeting);

            }

        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Error parsing meetings response for " + MEETING_GET, e);
        }

        return mMeetings;
    }


    /**
     * Upserts each meeting. An existing row takes only qmActive and status from the server, and a
     * new one is saved whole. A Cancelled meeting also deactivates its existing my-schedule entry.
     * An exception on one meeting is logged and the loop continues with the next.
     */
    protected void updateMeetings(ArrayList<QMMeeting> meetings) {
        QMMeeting aMeeting;
        QMMeeting meetingToUpdate;

        // The attendee id comes from the event's user manager and keys both the my-schedule
        // lookups and the owned-meetings query below.
        String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        int jsonLength = meetings.size();

        for (int i = 0; i < jsonLength; i++) {

            aMeeting = meetings.get(i);

            try {
                String meetingId = aMeeting.getMeetingId();
                meetingToUpdate = mMeetingDAO.init(meetingId);
                boolean exists = meetingToUpdate.exists();
                if (exists) {
                    meetingToUpdate.setQmActive(aMeeting.getQmActive());
                    meetingToUpdate.setStatus(aMeeting.getStatus());
                    meetingToUpdate.save();
                } else {
                    aMeeting.save();
                }
                // invalidate is called on the looked-up instance whether or not it existed.
                meetingToUpdate.invalidate();
                QMMySchedule myScheduleMeeting = mMyScheduleDAO.init(aMeeting.getMeetingId(), mMeetingDAO.getObjectTypeName(), attendeeId);
                if (myScheduleMeeting.exists() && aMeeting.getStatus().equals(QMMeeting.MEETING_STATUS.Cancelled.name())){
                    myScheduleMeeting.inActivate();
                }
                myScheduleMeeting.invalidate();
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage());
            }

        }

        // sync owned meetings with my schedule: deactivate inactive ones, add missing ones
        Cursor meetingCursor = mMeetingDAO.getAllOwnedMeetingsByAttendeeId(attendeeId);
        // Runs over every owned meeting in local storage, including ones not in this reply. An
        // existing entry is deactivated if the meeting is inactive, and a missing entry is created
        // from the meeting.
        for (int i = 0; i < meetingCursor.getCount(); i++) {
            aMeeting = mMeetingDAO.init(meetingCursor, i);
            QMMySchedule myScheduleMeeting = mMyScheduleDAO.init(aMeeting.getMeetingId(), mMeetingDAO.getObjectTypeName(), attendeeId);
            if (myScheduleMeeting.exists()) {
                if (!aMeeting.isActive()) {
                    try {
                        myScheduleMeeting.inActivate();
                    } catch (Exception e) {
                        QL.with(mQMContext, this).e("Meeting exists but couldn't update", e);
                    }
                }
            } else {
                try {
                    QMMySchedule converted = mMyScheduleDAO.init(aMeeting, attendeeId);
                    converted.save();
                    converted.invalidate();
                } catch (Exception e) {
                    QL.with(mQMContext, this).e("Convert Meeting to My Schedule but failed with ", e);
                }
            }
            myScheduleMeeting.invalidate();
        }
        // The cursor is closed only after the loop, so an exception thrown inside it would leave
        // it open.
        meetingCursor.close();
    }

    /**
     * Mirrors handleMeetingsResponses for the "AttendeeMeetingLinks" array. A missing array is
     * logged and counts as 0. This method throws nothing checked, because the parser catches
     * unknown-column errors itself.
     */
    protected int handleLinksResponses(JSONObject jsonObj) {
        JSONArray ArrResultObject;
        int size = 0;
        try {
            ArrResultObject = jsonObj.getJSONArray("AttendeeMeetingLinks");
            ArrayList<QMAttendeeMeetingsLink> mLinks = parseAttendeeMeetingLinksJSONResponse(ArrResultObject);
            updateMeetingLinks(mLinks);
            size = mLinks.size();
        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Error parsing success response for " + MEETING_GET + " AttendeeMeetingLinks object", e);
        }

        return size;
    }

    protected ArrayList<QMAttendeeMeetingsLink> parseAttendeeMeetingLinksJSONResponse(JSONArray mLinks) {

        // The link DAO is fetched again from the component if it is null, for example after
        // setAttendeeMeetingsLinkDAO(null).
        if (mAMDAO == null) {
            QMQuickMeetingsComponent qpQuickMeetingsComponent = (QMQuickMeetingsComponent) mQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
            mAMDAO = qpQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();

        }

        JSONObject jsonObj;
        QMAttendeeMeetingsLink aLink;

        ArrayList<QMAttendeeMeetingsLink> mAttendeeMeetingLinks = new ArrayList<QMAttendeeMeetingsLink>();
        // Either exception stops the loop, and the links parsed before it are still returned and
        // applied. An unknown column also posts an UnknownTableColumnEvent.
        try {
            int jsonLength = mLinks.length();
            for (int i = 0; i < jsonLength; i++) {
                jsonObj = (JSONObject) mLinks.getJSONObject(i);
                aLink = mAMDAO.init(jsonObj);
                mAttendeeMeetingLinks.add(aLink);
            }

        } catch (UnknownTableColumnException e) {
            QL.with(mQMContext, this).e("Error parsing attendeeMeetingLinks response for " + MEETING_GET, e);
            QMInvalidStateEvent ie = new UnknownTableColumnEvent(mQMContext, e.getMessage());
            QMEventBus.getInstance().post(ie);
        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Error parsing attendeeMeetingLinks response for " + MEETING_GET, e);
        }
        return mAttendeeMeetingLinks;
    }

    /**
     * Upserts each link by its id: an existing row is updated field by field, and a new one is
     * saved as parsed. An exception on one link is logged and the loop moves on.
     */
    protected void updateMeetingLinks(ArrayList<QMAttendeeMeetingsLink> links) {
        QMAttendeeMeetingsLink aLink;
        QMAttendeeMeetingsLink aLinkToUpdate;

        int jsonLength = links.size();
        for (int i = 0; i < jsonLength; i++) {
            aLink = links.get(i);
            try {
                String linkId = aLink.getAttendeeMeetingLinkId();
                aLinkToUpdate = mAMDAO.init(linkId);
                boolean exist = aLinkToUpdate.exists();
                if (exist) {
                    aLinkToUpdate.setQmActive(aLink.getQmActive());
                    aLinkToUpdate.setOwnerHasViewedResponse(aLink.getOwnerHasViewedResponse());
                    aLinkToUpdate.setStatus(aLink.getStatus());
                    // An empty response from the server never overwrites a response already stored
                    // locally; a response comes with its message. Status, qmActive and the
                    // owner-viewed flag are always taken from the server.
                    if (!TextUtility.isEmpty(aLink.getResponse())) {
                        aLinkToUpdate.setResponse(aLink.getResponse());
                        aLinkToUpdate.setMessage(aLink.getMessage());
                    }
                    aLinkToUpdate.save();
                } else {
                    aLink.save();
                }
                aLinkToUpdate.invalidate();
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage());
            }
        }
    }


    /**
     * Reads "vintageTimestamp" as a string and parses it to a long. It stores that under the
     * current attendee id with the quickMeeting update type and a null third key. A missing key is
     * logged and nothing is stored.
     */
    protected void handleLastUpdate(JSONObject jsonObj) {
        String vintageTimeStamp;
        try {
            vintageTimeStamp = jsonObj.getString("vintageTimestamp");
            long meetingUpdateVintageTimeStamp = Long.parseLong(vintageTimeStamp);
            mLastServerUpdateDAO.setLastServerUpdate(mQuickEvent.getQMUserManager().getUserAttendeeId(), LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.quickMeeting.name(), null, meetingUpdateVintageTimeStamp);
        } catch (JSONException e) {
            QL.with(mQMContext, this).e("Error parsing vintageTimeStamp in " + MEETING_GET + " ", e);
        }

    }

    /**
     * Replaces the event used for RPC URLs and app ids. mQMContext and the DAOs taken in the
     * constructor are not recomputed.
     */
    public void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
        mQuickEvent = qmQuickEvent;
    }

    /**
     * Replaces the user manager that supplies the auth token and attendee id for later requests.
     */
    public void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }


    /**
     * Replaces the store written by handleLastUpdate.
     */
    public void setLastUpdate(LastServerUpdateDAO mLastServerUpdate) {
        this.mLastServerUpdateDAO = mLastServerUpdate;
    }


    /**
     * Replaces the link DAO. If null is set, parseAttendeeMeetingLinksJSONResponse fetches it
     * again from the component.
     */
    public void setAttendeeMeetingsLinkDAO(AttendeeMeetingsLinkDAO attendeeMeetingLinksDAO) {
        this.mAMDAO = attendeeMeetingLinksDAO;
    }
}
