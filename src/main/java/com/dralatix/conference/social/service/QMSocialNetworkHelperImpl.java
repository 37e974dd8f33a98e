/*
 * Keeps in-memory caches of likes, comments and who-liked lists for several conference components,
 * and fills and updates them from the server. Reads go through REST GET calls whose completion
 * callbacks merge the server data into socialCache. Likes, comments and reports go out as RPC
 * calls, and the local cache is changed before the reply arrives. Blocking reads register a
 * NetworkContext in pendingNetworkCalls, start the call and wait on that context until the
 * callback's finally block removes it and notifies. A status time stamp of 1 marks an unconfirmed
 * local change that the status merge keeps, and REQUEST_TIME_STAMP gives each component a
 * 15-second freshness window; changes are announced on QMEventBus.
 */
package com.dralatix.conference.social.service;

import android.content.Context;
import android.support.v4.util.Pair;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsUpdateEvent;
import com.dralatix.conference.social.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMSocialNetworkHelperImpl extends ComponentNetworkRESTHelper implements QMSocialNetworkHelper {

    private Context mContext;
    private QMQuickEvent mQMQuickEvent;
    private QMUserManager mUserManager;

    /**
     * Maps a key of component name plus request suffix ("socialData/", "comments/",
     * "comments/DeleteButton", "whoLiked/") to a synchronized inner map. The comment maps are used
     * two levels deep: target object id first, then comment id.
     */
    private HashMap<String, Object> socialCache;

    /**
     * Set by injection after the constructor runs, so it can't be used in the constructor. It also
     * serves as the lock shared by the status merge and operateOnSocialStatus.
     */
    @Inject
    NetworkManagerInterface networkManager;

    QMContext mQMContext;
    /**
     * Per component plus "socialData/" key: first is the server timestamp of the last successful
     * status fetch, second is the local System.currentTimeMillis() of that fetch. Only the second
     * value drives isCacheValid.
     */
    private HashMap<String, Pair<Long, Long>> REQUEST_TIME_STAMP;

    /**
     * Contexts of blocking requests whose completion has not yet been signalled.
     */
    private final Set<NetworkContext> pendingNetworkCalls = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<NetworkContext, Boolean>()));

    /**
     * RPC method and content type sent by reportThisObject.
     */
    protected static final String FLAG_RPC_METHOD_NAME = "flagContent";
    protected static final String COMMENT_FLAG_TYPE = "SocialComments";


    /**
     * The caches are built here, so the lookups in later calls find their maps from the start.
     */
    public QMSocialNetworkHelperImpl(QMQuickEvent quickEvent, QMSocialComponent component, Context context) {
        super(quickEvent, component);
        mQMQuickEvent = quickEvent;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = quickEvent.getQMUserManager();
        mContext = context;

        initCache();
    }

    /**
     * Also called by purgeCache. Each call replaces every map with a new one, so maps handed out
     * earlier are no longer the ones being updated.
     */
    void initCache() {
        socialCache = new HashMap<String, Object>() {{
            // Events, My Schedule and Quick Meetings share one set of caches; Exhibitors and My Exhibitors share another.
            Map<String, QMSocialStatusObject> eventsSocialCache = Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>());
            Map<String, QMSocialStatusObject> exhibitorsSocialCache = Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>());

            Map<String, QMSocialCommentObject> eventsCommentCache = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            Map<String, QMSocialCommentObject> eventsCommentDeletedCache = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            Map<String, QMSocialCommentObject> exhibitorsCommentCache = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            Map<String, QMSocialCommentObject> exhibitorsCommentDeletedCache = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());

            Map<String, List<String>> eventsWhoLikedCache = Collections.synchronizedMap(new HashMap<String, List<String>>());
            Map<String, List<String>> exhibitorsWhoLikedCache = Collections.synchronizedMap(new HashMap<String, List<String>>());

            // Gallery and Speakers each get their own maps, not shared with any other key.
            put("GallerysocialData/", Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>()));
            put("Gallerycomments/", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));
            put("Gallerycomments/DeleteButton", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));
            put("GallerywhoLiked/", Collections.synchronizedMap(new HashMap<String, List<String>>()));

            put("EventssocialData/", eventsSocialCache);
            put(QMMyScheduleComponent.getComponentName() + "socialData/", eventsSocialCache);
            put("QuickMeetingssocialData/", eventsSocialCache);

            put("Eventscomments/", eventsCommentCache);
            put(QMMyScheduleComponent.getComponentName() + "comments/", eventsCommentCache);
            put("QuickMeetingscomments/", eventsCommentCache);

            put("Eventscomments/DeleteButton", eventsCommentDeletedCache);
            put(QMMyScheduleComponent.getComponentName() + "comments/DeleteButton", eventsCommentDeletedCache);
            put("QuickMeetingscomments/DeleteButton", eventsCommentDeletedCache);

            put("EventswhoLiked/", eventsWhoLikedCache);
            put(QMMyScheduleComponent.getComponentName() + "whoLiked/", eventsWhoLikedCache);
            put("QuickMeetingswhoLiked/", eventsWhoLikedCache);


            put("SpeakerssocialData/", Collections.synchronizedMap(new HashMap<String, QMSocialStatusObject>()));
            put("Speakerscomments/", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));
            put("Speakerscomments/DeleteButton", Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>()));
            put("SpeakerswhoLiked/", Collections.synchronizedMap(new HashMap<String, List<String>>()));

            put("ExhibitorssocialData/", exhibitorsSocialCache);
            put(QMMyExhibitorsComponent.getComponentName() + "socialData/", exhibitorsSocialCache);
            put("Exhibitorscomments/", exhibitorsCommentCache);
            put(QMMyExhibitorsComponent.getComponentName() + "comments/", exhibitorsCommentCache);
            put("Exhibitorscomments/DeleteButton", exhibitorsCommentDeletedCache);
            put(QMMyExhibitorsComponent.getComponentName() + "comments/DeleteButton", exhibitorsCommentDeletedCache);
            put("ExhibitorswhoLiked/", exhibitorsWhoLikedCache);
            put(QMMyExhibitorsComponent.getComponentName() + "whoLiked/", exhibitorsWhoLikedCache);
        }};

        // Only "socialData/" keys are created here. isCacheValid therefore only works with that
        // suffix, and a missing key there ends in a NullPointerException on .second. The (0, 0)
        // pairs make the first isCacheValid check fail, so the first status request always goes to
        // the network.
        REQUEST_TIME_STAMP = new HashMap<String, Pair<Long, Long>>() {{
            put("GallerysocialData/", new Pair<Long, Long>(0L, 0L));

            put("EventssocialData/", new Pair<Long, Long>(0L, 0L));
            put(QMMyScheduleComponent.getComponentName() + "socialData/", new Pair<Long, Long>(0L, 0L));
            put(QMQuickMeetingsComponent.getComponentName() + "socialData/", new Pair<Long, Long>(0L, 0L));

            put("EventssocialData/", new Pair<Long, Long>(0L, 0L));

            put("SpeakerssocialData/", new Pair<Long, Long>(0L, 0L));

            put("ExhibitorssocialData/", new Pair<Long, Long>(0L, 0L));
            put(QMMyExhibitorsComponent.getComponentName() + "socialData/", new Pair<Long, Long>(0L, 0L));
        }};
    }


    @Override
    public String getRESTComponentPath() {
        //This method does not apply to the QMSocialHelper since we have multiple component names riding on this in different paths.
        return null;
    }


    /**
     * Maps a component name to its social-data REST path; an unknown name yields "", so the URL is
     * the base URL alone. A null name throws NullPointerException, as with any switch on a String.
     */
    public String getRESTComponentPath(String targetComponent) {
        String path = "";
        switch (targetComponent) {
            case "Gallery": {
                path = "socialData/photo/";
                break;
            }
            case "Events": {
                path = "socialData/session/";
                break;
            }
            case "Speakers": {
                path = "socialData/speaker/";
                break;
            }
            case "Exhibitors": {
                path = "socialData/exhibitor/";
                break;
            }
        }
        return path;
    }

    /**
     * Same mapping as getRESTComponentPath but for the who-liked endpoint. The entity id is
     * appended by the caller: "Events" with id "42" gives "whoLiked/session/42".
     * getGETCommentsComponentPath below follows the same pattern.
     */
    protected String getGETWhoLikedComponentPath(String targetComponent) {
        String path = "";
        switch (targetComponent) {
            case "Gallery": {
                path = "whoLiked/photo/";
                break;
            }
            case "Events": {
                path = "whoLiked/session/";
                break;
            }
            case "Speakers": {
                path = "whoLiked/speaker/";
                break;
            }
            case "Exhibitors": {
                path = "whoLiked/exhibitor/";
                break;
            }
        }
        return path;
    }

    protected String getGETCommentsComponentPath(String targetComponent) {
        String path = "";
        switch (targetComponent) {
            case "Gallery": {
                path = "comments/photo/";
                break;
            }
            case "Events": {
                path = "comments/session/";
                break;
            }
            case "Speakers": {
                path = "comments/speaker/";
                break;
            }
            case "Exhibitors": {
                path = "comments/exhibitor/";
                break;
            }
        }
        return path;
    }

    /**
     * Assumes the component passed to the constructor is a QMSocialComponent; any other type fails
     * here with ClassCastException.
     */
    protected QMSocialComponent getSocialComponent() {
        return (QMSocialComponent) qmComponent;
    }


    /**
     * Applies the comment change to the local cache at once, then reports it as an analytics
     * "submitEvent". The caller's callback only learns whether the server's reply parsed. The
     * commentId argument is ignored for Add, where a fresh UUID replaces it.
     */
    @Override
    public void commentThisObject(final String targetComponent, final String targetObjectId, String commentId, String comment, final QMSocialNetworkHelper.SocialAction action, final QMCallback<Boolean> callback) {

        // Returns the per-target comment map, creating and storing an empty one if this target has
        // none yet.
        Map<String, QMSocialCommentObject> cache = getSocialCommentCache(targetComponent, targetObjectId);
        NetworkCompletionCallback whatDoYouThinkOfThisPhotoCallback = getWhatDoYouThinkOfThisObjectCallback(targetComponent, targetObjectId, callback);

        String url = mQMQuickEvent.getAnalyticsUrl();
        QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder("submitEvent");

        ArrayList<HashMap> events = new ArrayList<>();
        QMSocialEvent socialEvent = new QMSocialEvent(mQMQuickEvent);
        HashMap<String, Map> jsonBody = new HashMap<>();

        jsonBody.put("BaseEvent", socialEvent.getBaseEvent(QMSocialEvent.CategoryValue.Social));

        // Looked up with the caller's commentId before Add replaces it. It is used only by Edit
        // and Delete, which expect the comment to be in the cache.
        QMSocialCommentObject commentObject = cache.get(commentId);

        switch (action) {
            case Add: {
                // The new id is both the cache key and the id sent in ExtendedData, so a later
                // comment refresh can match the server's copy to this entry.
                commentId = generateCommentId();
                QMSocialCommentObject socialCommentObject = createCommentObject(commentId, targetComponent, targetObjectId, comment, mQuickEvent.getQMUserManager().getUserAttendeeId());
                cache.put(commentId, socialCommentObject);
                // Raises the cached comment count by one and marks the status as locally changed
                // (time stamp 1), so the next status merge keeps the local count.
                operateOnSocialStatus(targetObjectId, 1);
                jsonBody.put("EventSource", socialEvent.getEventSource(targetComponent, targetObjectId, "CommentButton"));
                break;
            }
            case Edit: {
                commentObject.setComment(comment);
                jsonBody.put("EventSource", socialEvent.getEventSource(targetComponent, targetObjectId, "CommentButton"));
                break;
            }
            case Delete: {
                // The removed comment moves to the deleted cache. getGetCommentsCallback then
                // keeps it out of the cache until the server stops returning it.
                Map<String, QMSocialCommentObject> removedCache = getSocialCommentDeletedCache(targetComponent, targetObjectId);
                removedCache.put(commentId, commentObject);
                cache.remove(commentId);
                operateOnSocialStatus(targetObjectId, -1);
                jsonBody.put("EventSource", socialEvent.getEventSource(targetComponent, targetObjectId, "DeleteButton"));
                break;
            }
        }


        jsonBody.put("EventCondition", socialEvent.getEventCondition("Click"));

        jsonBody.put("ExtendedData", socialEvent.getExtendedDataForComments("Dictionary", "String", commentId, comment, action));

        // The request carries one event: a list holding this single map, sent after the app id.
        events.add(jsonBody);

        requestBody.add(mQMQuickEvent.getAppId());
        requestBody.add(events);

        // No extra headers are sent here, unlike reportThisObject, which adds getBaseQPHeaders().
        networkManager.callRPCMethodName(url, getCurrentNetworkContext(true), requestBody.build(), null, whatDoYouThinkOfThisPhotoCallback);

        // Posted before the server replies, so listeners redraw from the already changed cache.
        QMEventBus.getInstance().post(new QMSocialCommentsUpdateEvent());
    }


    /**
     * Flags a comment through the "flagContent" RPC. The arguments go in this order: user auth
     * token, "SocialComments", the comment id, and an empty string. targetComponent and
     * targetObjectId are only used in the callback's failure log, and action is not used.
     */
    @Override
    public void reportThisObject(final String targetComponent, final String targetObjectId, String socialCommentObjectId, final QMSocialNetworkHelper.SocialAction action, final QMCallback<Boolean> callback) {
        NetworkCompletionCallback whatDoYouThinkOfThisPhotoCallback = getWhatDoYouThinkOfThisObjectCallback(targetComponent, targetObjectId, callback);
        String url = mQMQuickEvent.getRPCUrl(FLAG_RPC_METHOD_NAME);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(FLAG_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(COMMENT_FLAG_TYPE)
                .add(socialCommentObjectId)
                .add("")
                .build();
        networkManager.callRPCMethodName(url, getCurrentNetworkContext(true), requestBody, getBaseQPHeaders(), whatDoYouThinkOfThisPhotoCallback);

    }

    @Override
    public void whatDoYouThinkOfThisObject(final String targetComponent, final String targetObjectId, final QMSocialNetworkHelper.SocialAction action, final QMCallback<Boolean> callback) {
        // Creates and caches an empty status if the object had none, so the change below always
        // has an object to update.
        QMSocialStatusObject socialStatusObject = getSocialStatusForResource(targetComponent, targetObjectId);
        // Only UnLike lowers the count; every other action counts as a like. For example, a cached
        // count of 4 with Like becomes 5 and liked; with UnLike it becomes 3 and not liked.
        if (QMSocialNetworkHelper.SocialAction.UnLike.equals(action)) {
            socialStatusObject.setLikeCount(socialStatusObject.getLikeCount() - 1);
            socialStatusObject.setLikeStatus(false);
        } else {
            socialStatusObject.setLikeCount(socialStatusObject.getLikeCount() + 1);
            socialStatusObject.setLikeStatus(true);
        }
        // A time stamp of 1 marks the status as changed locally and not yet confirmed by the server
        socialStatusObject.setTimeStamp(1L);

        NetworkCompletionCallback whatDoYouThinkOfThisPhotoCallback = getWhatDoYouThinkOfThisObjectCallback(targetComponent, targetObjectId, callback);

        String url = mQMQuickEvent.getAnalyticsUrl();
        QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder("submitEvent");

        ArrayList<HashMap> events = new ArrayList<>();
        QMSocialEvent socialEvent = new QMSocialEvent(mQMQuickEvent);
        HashMap<String, Map> jsonBody = new HashMap<>();

        jsonBody.put("BaseEvent", socialEvent.getBaseEvent(QMSocialEvent.CategoryValue.Social));
        jsonBody.put("EventSource", socialEvent.getEventSource(targetComponent, targetObjectId, "LikeButton"));
        jsonBody.put("EventCondition", socialEvent.getEventCondition("Click"));
        // The action's enum name is sent as the flag value, for example "Like" or "UnLike".
        jsonBody.put("ExtendedData", socialEvent.getExtendedData("Flag", "String", action.name()));

        events.add(jsonBody);

        requestBody.add(mQMQuickEvent.getAppId());
        requestBody.add(events);

        networkManager.callRPCMethodName(url, getCurrentNetworkContext(true), requestBody.build(), null, whatDoYouThinkOfThisPhotoCallback);

        QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
    }


    /**
     * With a null callback, blocks until the reply is handled and returns the cached list for
     * entityId. On failure that is whatever was cached before, possibly null. With a callback it
     * returns null at once and the list arrives through the callback.
     */
    @Override
    public List<String> getWhoLikes(String targetComponent, String entityId, int offset, int limit, final QMCallback<List<String>> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("offset", "" + offset);
        parameters.put("limit", "" + limit);

        String targetPath = getGETWhoLikedComponentPath(targetComponent);
        String componentUrl = targetPath + entityId;

        // A fresh context per call, so the identity-based pending set tracks each blocking call on
        // its own.
        NetworkContext networkContext = getCurrentNetworkContext(false);

        List<String> list = null;
        if (callback == null) {
            // Added before the call starts. If the callback finishes before waitForNetworkCall
            // runs, the context is already gone from the set and the wait returns at once instead
            // of hanging.
            pendingNetworkCalls.add(networkContext);
            networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, getFullComponentRESTURL(), componentUrl, networkContext, null, getBaseQPHeaders(), parameters, getWhoLikesCallback(networkContext, targetComponent, entityId, null));
            waitForNetworkCall(networkContext);
            // Reads the cache the callback just filled, not a value passed back from the callback.
            Map<String, List<String>> cache = (Map<String, List<String>>) socialCache.get(targetComponent + "whoLiked/");
            list = cache.get(entityId);
        } else {
            networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, getFullComponentRESTURL(), componentUrl, networkContext, null, getBaseQPHeaders(), parameters, getWhoLikesCallback(networkContext, targetComponent, entityId, callback));
        }

        return list;
    }

    /**
     * Parses a JSON reply of the form {"data": [attendeeId, ...]} into the who-liked cache. It
     * reports to the callback if there is one. Whatever the outcome, it releases any blocked
     * caller and posts a status update.
     */
    NetworkRESTCompletionCallback getWhoLikesCallback(final NetworkContext networkContext, final String componentName, final String entityId, final QMCallback<List<String>> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkException) {
                try {
                    // The base class may handle the network exception itself. In that case the
                    // method returns false without calling the callback or logging.
                    boolean exceptionHandled = super.done(result, response, networkException);
                    if (networkException != null && !exceptionHandled) {
                        if (callback != null) {
                            callback.done(null, networkException);
                        } else {
                            QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to get likes");
                        }
                        return false;
                    }

                    if (networkException != null) {
                        return false;
                    }

                    Exception parsingException = null;
                    Map<String, List<String>> cache = (Map<String, List<String>>) socialCache.get(componentName + "whoLiked/");

                    List<String> attendeesList = new ArrayList<>();

                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        JSONArray jsonArray = jsonObj.getJSONArray("data");

                        for (int index = 0; index < jsonArray.length(); index++) {
                            String attendeeId = jsonArray.getString(index);
                            // The current user's attendee id, taken from the context when the call
                            // was made, is left out of the list. A reply of ["a1", "me", "b2"] for
                            // user "me" stores ["a1", "b2"].
                            if (!attendeeId.equals(networkContext.attendeeId)) {
                                attendeesList.add(attendeeId);
                            }
                        }
                        // Replaces the whole stored list for this entity, and only after every
                        // element has parsed. A JSON error leaves the old list in place, and the
                        // callback gets an empty list together with the exception.
                        cache.put(entityId, attendeesList);
                    } catch (JSONException ex) {
                        QL.with(mQMContext, this).d("GetWhoLiked Exception: " + ex.getMessage());
                        parsingException = ex;
                    }

                    if (callback == null) {
                        return false;
                    }

                    callback.done(attendeesList, parsingException);
                    QL.with(mQMContext, this).d(parsingException == null ? "Parsing the like object from QP was successful" : "Exception: " + parsingException.getMessage());
                    return parsingException == null;
                } finally {
                    // Runs on every return path, including failures, so a caller waiting in
                    // waitForNetworkCall is always released.
                    notifyNetworkCallFinished(networkContext);
                    QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
                }
            }
        };
    }

    /**
     * Sets cacheRequired from the argument: true for the RPC calls, false for the REST reads. It
     * also stamps the app id and the current attendee id, which the who-liked filter compares
     * against.
     */
    private NetworkContext getCurrentNetworkContext(Boolean cacheRequired) {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.cacheRequired = cacheRequired;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        return networkContext;
    }


    /**
     * Merges a reply of {"data": "<JSON array as string>", "timestamp": n} into the component's
     * status cache. Unknown object ids are added as they are. Known ones are updated only when
     * isExpired(timestamp) says so; otherwise only a warning is logged.
     */
    NetworkRESTCompletionCallback getGetSocialStatusCallback(final NetworkContext networkContext, final QMSocialComponent component, final String componentName, final QMCallback<Map<String, QMSocialStatusObject>> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkException) {
                try {
                    boolean exceptionHandled = super.done(result, response, networkException);
                    if (networkException != null && !exceptionHandled) {
                        if (callback != null) {
                            callback.done(null, networkException);
                        } else {
                            QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to get likes");
                        }
                        return false;
                    }

                    if (networkException != null) {
                        return false;
                    }

                    Exception parsingException = null;
                    Map<String, QMSocialStatusObject> socialStatusObjectHashMap = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");
                    long timeStamp = 0;
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        String dataResult = jsonObj.getString("data");
                        // The server timestamp is written into each updated object and into
                        // REQUEST_TIME_STAMP.
                        timeStamp = jsonObj.getLong("timestamp");
                        JSONArray jsonArray = new JSONArray(dataResult);
                        // Holds the same lock as operateOnSocialStatus, so a local comment-count
                        // change cannot interleave with this merge of the same objects.
                        synchronized (networkManager) {
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject object = jsonArray.getJSONObject(index);
                                QMSocialStatusObject newSocialStatusObject = parseSocialStatusObj(component, componentName, object);
                                QMSocialStatusObject socialStatusObject = socialStatusObjectHashMap.get(newSocialStatusObject.getObjectId());
                                if (socialStatusObject != null) {
                                    if (socialStatusObject.isExpired(timeStamp)) {
                                        // A time stamp of 1 means the user liked or unliked this
                                        // object locally and the server may not reflect it yet.
                                        // The local like status is kept, and the server count is
                                        // adjusted toward it. If the server says liked with 10 but
                                        // the local state is not liked, the count becomes 9; in
                                        // the opposite case, 11.
                                        if (socialStatusObject.getTimeStamp() == 1L) {
                                            if (!socialStatusObject.getLikeStatus() && newSocialStatusObject.getLikeStatus()) {
                                                socialStatusObject.setLikeCount(newSocialStatusObject.getLikeCount() - 1);
                                            } else if (socialStatusObject.getLikeStatus() && !newSocialStatusObject.getLikeStatus()) {
                                                socialStatusObject.setLikeCount(newSocialStatusObject.getLikeCount() + 1);
                                            } else {
                                                socialStatusObject.setLikeCount(newSocialStatusObject.getLikeCount());
                                            }
                                        } else {
                                            // With no pending local change, the server's status
                                            // and count replace the local ones.
                                            socialStatusObject.setLikeStatus(newSocialStatusObject.getLikeStatus());
                                            socialStatusObject.setLikeCount(newSocialStatusObject.getLikeCount());
                                        }
                                        // A pending local change also keeps the locally adjusted
                                        // comment count, since a comment added or deleted here may
                                        // not be counted by the server yet.
                                        if (socialStatusObject.getTimeStamp() != 1L) {
                                            socialStatusObject.setCommentCount(newSocialStatusObject.getCommentCount());
                                        }
                                        // Overwriting the marker of 1 with the server timestamp
                                        // ends the pending state, so the next merge takes the
                                        // server values as they are.
                                        socialStatusObject.setTimeStamp(timeStamp);
                                    } else {
                                        QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- social object " + socialStatusObject.getObjectId() + " not expired.");
                                    }
                                } else {
                                    // First sighting of this id: the parsed object, with time
                                    // stamp 0, is stored as it is.
                                    socialStatusObjectHashMap.put(newSocialStatusObject.getObjectId(), newSocialStatusObject);
                                }
                            }
                        }
                    } catch (Exception e) {
                        parsingException = e;
                    }

                    // The freshness window starts only after a fully parsed reply. A failed parse
                    // leaves the old pair, so the next request goes to the network again if the
                    // old one had expired.
                    if (parsingException == null) {
                        REQUEST_TIME_STAMP.put(componentName + "socialData/", new Pair<>(timeStamp, System.currentTimeMillis()));
                    }

                    if (callback == null) {
                        return false;
                    }

                    // Hands the live shared cache map to the callback, not a copy.
                    callback.done(socialStatusObjectHashMap, parsingException);
                    QL.with(mQMContext, this).d(parsingException == null ? "Parsing the like object from QP was successful" : "Exception: " + parsingException.getMessage());
                    return parsingException == null;
                } finally {
                    notifyNetworkCallFinished(networkContext);
                    QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
                }

            }
        };
    }


    /**
     * Reconciles one target's cached comments with the server's list in three passes. It always
     * hands the live per-target map to the callback. With a callback, the caller gets null only on
     * an unhandled network failure.
     */
    NetworkRESTCompletionCallback getGetCommentsCallback(final NetworkContext networkContext, final String componentName, final String targetId, final QMCallback<Map<String, QMSocialCommentObject>> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkException) {
                try {
                    boolean exceptionHandled = super.done(result, response, networkException);
                    if (networkException != null && !exceptionHandled) {
                        if (callback != null) {
                            callback.done(null, networkException);
                        } else {
                            QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component - webservice failed to get comments");
                        }
                        return false;
                    }

                    if (networkException != null) {
                        return false;
                    }

                    Exception parsingException = null;
                    long latestTime = 0L;
                    Map<String, QMSocialCommentObject> socialCommentObjectHashMap = getSocialCommentCache(componentName, targetId);
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        String dataResult = jsonObj.getString("data");

                        JSONArray jsonArray = new JSONArray(dataResult);
                        // Holds the server's comments keyed by id, so all three passes can check
                        // in constant time whether the server still has a comment.
                        Map<String, QMSocialCommentObject> newSocialCommentObjectHashMap = new HashMap<>();

                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject object = jsonArray.getJSONObject(index);
                            QMSocialCommentObject newCommentObject = parseSocialCommentObj(componentName, targetId, object);
                            newSocialCommentObjectHashMap.put(newCommentObject.getStringId(), newCommentObject);
                            long timeStamp = getSocialComponent().getUnixTimeOfComment(newCommentObject);
                            if (latestTime < timeStamp) {
                                latestTime = timeStamp;
                            }
                        }

                        // Pass 1: a locally deleted comment that the server no longer returns
                        // counts as confirmed deleted, so it leaves the deleted cache. One the
                        // server still returns stays, and keeps that server copy out of the cache.
                        Map<String, QMSocialCommentObject> deletedCommentObjectHashMap = getSocialCommentDeletedCache(componentName, targetId);
                        Iterator<Map.Entry<String, QMSocialCommentObject>> iterator = deletedCommentObjectHashMap.entrySet().iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<String, QMSocialCommentObject> entry = iterator.next();
                            QMSocialCommentObject deletedCommentObject = entry.getValue();
                            if (newSocialCommentObjectHashMap.get(deletedCommentObject.getStringId()) == null) {
                                iterator.remove();
                            }
                        }

                        // Pass 2: a cached comment whose time is older than the server's copy is
                        // updated in place, so references to that object see the new text. A
                        // comment that is new or not older is replaced by the server object,
                        // unless it is in the deleted cache.
                        iterator = newSocialCommentObjectHashMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, QMSocialCommentObject> entry = iterator.next();
                            QMSocialCommentObject newSocialCommentObjectObject = entry.getValue();
                            QMSocialCommentObject socialCommentObject = socialCommentObjectHashMap.get(newSocialCommentObjectObject.getStringId());
                            if (socialCommentObject != null && getSocialComponent().getUnixTimeOfComment(socialCommentObject) < getSocialComponent().getUnixTimeOfComment(newSocialCommentObjectObject)) {
                                socialCommentObject.setId(newSocialCommentObjectObject.getStringId());
                                socialCommentObject.setComment(newSocialCommentObjectObject.getComment());
                                socialCommentObject.setAttendeeId(newSocialCommentObjectObject.getAttendeeId());
                                socialCommentObject.setTime(newSocialCommentObjectObject.getTime());
                            } else if (deletedCommentObjectHashMap.get(newSocialCommentObjectObject.getStringId()) == null) {
                                socialCommentObjectHashMap.put(newSocialCommentObjectObject.getStringId(), newSocialCommentObjectObject);
                            }
                        }

                        // Pass 3: a cached comment the server didn't return is removed only if its
                        // getUnixTimeOfComment is above 0. One with a time of 0 or less stays in
                        // the cache.
                        iterator = socialCommentObjectHashMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, QMSocialCommentObject> entry = iterator.next();
                            QMSocialCommentObject socialCommentObject = entry.getValue();
                            if (newSocialCommentObjectHashMap.get(socialCommentObject.getStringId()) == null) {
                                if (getSocialComponent().getUnixTimeOfComment(socialCommentObject) > 0) {
                                    iterator.remove();
                                }
                            }
                        }

                    } catch (Exception e) {
                        parsingException = e;
                    }

                    // Without a callback, the result is read from the cache.
                    if (callback == null) {
                        return false;
                    }

                    callback.done(socialCommentObjectHashMap, parsingException);
                    QL.with(mQMContext, this).d(parsingException == null ? "Parsing the like object from QP was successful" : "Exception: " + parsingException.getMessage());
                    return parsingException == null;
                } finally {
                    notifyNetworkCallFinished(networkContext);
                    QMEventBus.getInstance().post(new QMSocialCommentsUpdateEvent());
                }
            }
        };
    }


    /**
     * Handles RPC replies for likes, comments and reports. The reply counts as valid if it parses
     * as either a JSON object or a JSON array; nothing inside it is checked.
     */
    private NetworkCompletionCallback getWhatDoYouThinkOfThisObjectCallback(final String componentName, final String objectId, final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkException) {
                // A network exception the base class handled gets no callback and ends with false.
                boolean exceptionHandled = super.done(headers, result, networkException);
                if (networkException != null && !exceptionHandled) {
                    if (callback != null) {
                        callback.done(false, networkException);
                    } else {
                        QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to like this resource : " + objectId);
                    }
                } else if (networkException == null) {
                    JSONObject response = null;
                    JSONException exception = null;

                    try {
                        response = new JSONObject(result);
                    } catch (JSONException e) {
                        exception = e;
                    }

                    JSONArray arrayResponse = null;
                    // Both parses are tried, and exception keeps the last failure. For "[1]", the
                    // object parse fails and the array parse succeeds, so responseValid is true
                    // and the callback gets no exception.
                    try {
                        arrayResponse = new JSONArray(result);
                    } catch (JSONException e) {
                        exception = e;
                    }

                    if (callback != null) {
                        boolean responseValid = true;
                        if (response == null && arrayResponse == null) {
                            responseValid = false;
                        }
                        Exception exceptionToReturn = null;
                        if (!responseValid) {
                            exceptionToReturn = exception;
                        }
                        callback.done(responseValid, exceptionToReturn);
                        return exceptionToReturn == null;
                    }
                }
                // Without a callback, or after a network failure, this returns false.
                return false;
            }
        };
    }

    /**
     * Builds a status object from one server entry. A counter for a component with likes or
     * comments disabled is stored as 0 without parsing. A status of "1" means liked. A counter
     * that isn't numeric throws NumberFormatException to the caller. The time stamp is set to 0,
     * so the object never carries the pending marker.
     */
    private QMSocialStatusObject parseSocialStatusObj(QMSocialComponent socialComponent, String targetComponent, JSONObject jsonObject) throws JSONException {
        int defaultCommentCount = 0;
        QMSocialStatusObject socialStatusObject = new QMSocialStatusObject();
        if (jsonObject.has("likesCount")) {
            int likesCount = socialComponent.isLikesEnabledForComponent(targetComponent) ? Integer.parseInt(jsonObject.getString("likesCount")) : 0;
            socialStatusObject.setLikeCount(likesCount);
        }

        if (jsonObject.has("id")) {
            socialStatusObject.setObjectId(jsonObject.getString("id"));
        }

        if (jsonObject.has("status")) {
            socialStatusObject.setLikeStatus(jsonObject.getString("status").equals("1"));
        }

        if (jsonObject.has("commentsCount")) {
            int commentCount = socialComponent.isCommentsEnabledForComponent(targetComponent) ? Integer.parseInt(jsonObject.getString("commentsCount")) : defaultCommentCount;
            socialStatusObject.setCommentCount(commentCount);
        }

        socialStatusObject.setTimeStamp(0L);

        return socialStatusObject;
    }

    /**
     * An entry without "id" gets a random UUID. Such a comment gets a new id on every refresh and
     * won't match a cached entry. Missing text and attendee id become empty strings, and "time" is
     * set only when present.
     */
    private QMSocialCommentObject parseSocialCommentObj(String targetComponent, String targetId, JSONObject jsonObject) throws JSONException {
        String commentId = generateCommentId();
        String comment = "";
        String attendeeId = "";

        if (jsonObject.has("id")) {
            commentId = jsonObject.getString("id");
        }

        if (jsonObject.has("comment")) {
            comment = jsonObject.getString("comment");
        }

        if (jsonObject.has("attendeeId")) {
            attendeeId = jsonObject.getString("attendeeId");
        }

        QMSocialCommentObject socialCommentObject = createCommentObject(commentId, targetComponent, targetId, comment, attendeeId);
        if (jsonObject.has("time")) {
            socialCommentObject.setTime(jsonObject.getString("time"));
        }

        return socialCommentObject;
    }

    /**
     * True only within 15 seconds of the last successful fetch, by local clock. A fetch at 100000
     * ms checked at 110000 ms is valid (10000 < 15000); at 116000 ms it is not.
     */
    boolean isCacheValid(String targetComponent, String requestName) {
        long currentTime = System.currentTimeMillis();
        long cachedTime = REQUEST_TIME_STAMP.get(targetComponent + requestName).second;
        return ((currentTime - cachedTime) < 15000L);
    }

    /**
     * Returns the component's live status map. When the cache is fresh it only posts an update
     * event. Otherwise it blocks the calling thread until the REST reply has been merged into that
     * same map.
     */
    @Override
    public Map<String, QMSocialStatusObject> initSocialStatusForObjects(final String targetComponent, String[] objectIds) {
        Map<String, QMSocialStatusObject> cache = (Map<String, QMSocialStatusObject>) socialCache.get(targetComponent + "socialData/");

        if (isCacheValid(targetComponent, "socialData/")) {
            QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
        } else {
            Map<String, String> parameters = new HashMap<>();
            // Joins the ids with commas and removes the trailing one: {"a", "b"} gives "a,b". With
            // null or empty ids the "ids" parameter is left out.
            if (objectIds != null && objectIds.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (String objectId : objectIds) {
                    builder.append(objectId);
                    builder.append(",");
                }
                builder.deleteCharAt(builder.length() - 1);
                parameters.put("ids", builder.toString());
            }
            // Timestamp 0 is always sent, so the server is asked for full data rather than changes
            // since a time.
            parameters.put("timestamp", "0");

            String baseComponentUrl = getFullComponentRESTURL();
            String componentUrl = getRESTComponentPath(targetComponent);

            NetworkContext networkContext = getCurrentNetworkContext(false);
            // Registered before the call starts so that a callback finishing first can't leave the
            // wait below blocked.
            pendingNetworkCalls.add(networkContext);
            networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl, networkContext, null, getBaseQPHeaders(), parameters, getGetSocialStatusCallback(networkContext, (QMSocialComponent) qmComponent, targetComponent, null));
            waitForNetworkCall(networkContext);
        }

        // The same map object fetched at the start. The callback fills it in place, so it holds
        // the merged result once the wait ends.
        return cache;
    }

    @Override
    public QMSocialStatusObject getSocialStatusForResource(String componentName, String resourceId) {
        Map<String, QMSocialStatusObject> cache = (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");
        QMSocialStatusObject object = cache.get(resourceId);

        if (object == null) {
            object = new QMSocialStatusObject(resourceId);
            cache.put(resourceId, object);
        }

        return object;
    }

    @Override
    public Map<String, QMSocialStatusObject> getSocialStatusForComponent(String componentName) {
        // The live shared map, or null if no such key exists.
        return (Map<String, QMSocialStatusObject>) socialCache.get(componentName + "socialData/");
    }


    @Override
    public Map<String, QMSocialCommentObject> initCommentsForObject(final String targetComponent, final String objectId, int offset, int limit) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("timestamp", "0");
        parameters.put("offset", "" + offset);
        parameters.put("limit", "" + limit);

        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getGETCommentsComponentPath(targetComponent) + objectId;

        final Object[] returns = new Object[1];

        NetworkContext networkContext = getCurrentNetworkContext(false);
        QMCallback<Map<String, QMSocialCommentObject>> callback = new QMCallback<Map<String, QMSocialCommentObject>>() {
            @Override
            public void done(Map<String, QMSocialCommentObject> map, Exception e) {
                returns[0] = map;
            }
        };

        pendingNetworkCalls.add(networkContext);
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl, networkContext, null, getBaseQPHeaders(), parameters, getGetCommentsCallback(networkContext, targetComponent, objectId, callback));
        waitForNetworkCall(networkContext);

        // The callback runs before notifyNetworkCallFinished in the same finally-guarded method,
        // so returns[0] is set before the wait ends.
        return (Map<String, QMSocialCommentObject>) returns[0];

    }


    @Override
    public void invalidateCache(String targetComponentName) {
        REQUEST_TIME_STAMP.put(targetComponentName + "socialData/", new Pair<>(0L, 0L));
    }

    @Override
    public void purgeCache() {
        socialCache.clear();
        REQUEST_TIME_STAMP.clear();
        initCache();
    }


    /**
     * Adds operand (1 for an added comment, -1 for a deleted one) to the comment count of this
     * object in every component of socialStatusComponents. It creates the status where missing,
     * marks each as locally changed, and posts one update event if any was touched.
     */
    private void operateOnSocialStatus(String targetObjectId, int operand) {
        boolean bUpdated = false;
        synchronized (networkManager) {
            for (String component : socialStatusComponents) {
                QMSocialStatusObject socialStatusObject = getSocialStatusForResource(component, targetObjectId);
                if (socialStatusObject != null) {
                    socialStatusObject.setCommentCount(socialStatusObject.getCommentCount() + operand);
                    // The pending marker makes the next status merge keep this local comment count
                    // over the server's.
                    socialStatusObject.setTimeStamp(1L);
                    bUpdated = true;
                }
            }
        }

        if (bUpdated) {
            QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
        }
    }

    /**
     * Reads the component's "comments/" map as target id to comment map, and lazily creates a
     * synchronized per-target map. The check and the put are separate steps, so two threads
     * reaching a new target together can each create and store a map.
     */
    Map<String, QMSocialCommentObject> getSocialCommentCache(String componentName, String targetId) {
        Map<String, QMSocialCommentObject> socialCommentObjectHashMap = ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(componentName + "comments/")).get(targetId);
        if (socialCommentObjectHashMap == null) {
            socialCommentObjectHashMap = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(componentName + "comments/")).put(targetId, socialCommentObjectHashMap);
        }
        return socialCommentObjectHashMap;
    }

    /**
     * Same lazy two-level lookup as getSocialCommentCache, on the "comments/DeleteButton" maps.
     */
    private Map<String, QMSocialCommentObject> getSocialCommentDeletedCache(String targetComponent, String targetObjectId) {
        Map<String, QMSocialCommentObject> removedCache = ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(targetComponent + "comments/DeleteButton")).get(targetObjectId);
        if (removedCache == null) {
            removedCache = Collections.synchronizedMap(new HashMap<String, QMSocialCommentObject>());
            ((Map<String, Map<String, QMSocialCommentObject>>) socialCache.get(targetComponent + "comments/DeleteButton")).put(targetObjectId, removedCache);
        }
        return removedCache;
    }


    private String generateCommentId() {
        return UUID.randomUUID().toString();
    }


    /**
     * Time is not set here. parseSocialCommentObj sets it afterwards; comments created locally by
     * commentThisObject have no time.
     */
    private QMSocialCommentObject createCommentObject(String commentId, String targetComponentName, String objectId, String comment, String attendeeId) {
        QMSocialCommentObject socialCommentObject = new QMSocialCommentObject();
        socialCommentObject.setId(commentId);
        socialCommentObject.setComment(comment);
        socialCommentObject.setAttendeeId(attendeeId);
        socialCommentObject.setTargetComponent(targetComponentName);
        socialCommentObject.setTargetId(objectId);
        return socialCommentObject;
    }


    /**
     * Blocks the calling thread until notifyNetworkCallFinished removes this context. The loop
     * checks the set again after each wake-up, so a spurious wake-up doesn't end the wait early.
     * The caller must have added the context to pendingNetworkCalls before starting the call.
     */
    void waitForNetworkCall(NetworkContext networkContext) {
        synchronized (networkContext) {
            try {
                while (pendingNetworkCalls.contains(networkContext)) {
                    networkContext.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removal and notify happen under the context's monitor, the same one waitForNetworkCall holds
     * while it checks the set. So the signal can't fall between that check and wait(). For a
     * context that was never registered, this only notifies.
     */
    void notifyNetworkCallFinished(NetworkContext networkContext) {
        synchronized (networkContext) {
            pendingNetworkCalls.remove(networkContext);
            networkContext.notify();
        }
    }
}
