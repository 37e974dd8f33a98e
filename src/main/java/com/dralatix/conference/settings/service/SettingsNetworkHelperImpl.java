/*
 * Sends the current user's profile save, photo upload and photo removal requests, and turns
 * network results into QMCallback calls. Save and remove are RPC calls whose URL comes from the
 * event by method name, and whose QPJsonRequestBody starts with the user's authentication token.
 * Upload posts the raw image bytes as a multipart form instead. Each request gets a completion
 * callback from a factory method, which first lets NetworkCompletionBaseCallback see any
 * exception, and a progress notifier that forwards percentages. networkManager is only set by
 * injection after construction, while mQuickEvent and mUserManager are inherited fields that the
 * setters below can replace.
 */
package com.dralatix.conference.settings.service;

import android.content.Context;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerMultipartFormMetadata;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsNetworkHelperImpl extends BaseNetworkHelper implements SettingsNetworkHelper {
    /**
     * Separates the parts of the multipart upload body.
     */
    private static final String POST_URL_BOUNDARY = "----------MyB0uNDryStr1ng4QuickMobile";
    private static final String MY_PROFILE_SAVE = "updateAttendeeProfile";
    private static final String MY_PROFILE_REMOVE_PHOTO = "removeAttendeeProfilePhoto";
    /**
     * Set by SettingsNetworkHelperImpl$$InjectAdapter, not by the constructor; null until
     * injection.
     */
    @Inject NetworkManagerInterface networkManager;
    private AttendeeDAO mAttendeeDAO;
    /**
     * Used only as the logging context in the code here.
     */
    QMContext mQMContext;

    public SettingsNetworkHelperImpl(QMQuickEvent qmQuickEvent, QMUserManager userManager, AttendeeDAO AttendeeDAO){
        super(qmQuickEvent);
        mQMContext = qmQuickEvent.getQMContext();
        // mUserManager is inherited from BaseNetworkHelper; the constructor assigns it here.
        mUserManager = userManager;
        mAttendeeDAO = AttendeeDAO;
    }

    @Override
    public void saveMyProfile(QMCallback<Boolean> completionCallback,
                              Map<String, String> myProfileInfo,
                              QMCallback<Integer> progressCallback) {

        NetworkCompletionCallback networkCompletionCallback = getUpdateSettingsCallback(completionCallback);
        NetworkProgressCallback networkProgressCallback = getUpdateSettingsProgressNotifier(progressCallback);
        // The same method name selects the URL and heads the request body.
        String url = mQuickEvent.getRPCUrl(MY_PROFILE_SAVE);

        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MY_PROFILE_SAVE)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(myProfileInfo)
                .build();

        // getCurrentContext marks this call as cacheable, unlike the photo upload.
        networkManager.callRPCMethodName(
                url,
                getCurrentContext(),
                requestBody,
                getBaseQPHeaders(),
                networkCompletionCallback,
                networkProgressCallback);
    }

    @Override
    public void uploadMyProfilePhoto(QMCallback<String> completionCallback,
                                     Context context,
                                     String uploadUrl,
                                     byte[] imageData,
                                     Map<String, String> params,
                                     QMCallback<Integer> progressCallback) {

        NetworkCompletionCallback networkCompletionCallback = getUploadPhotoCallback(completionCallback);
        NetworkProgressCallback networkProgressCallback = getUpdateSettingsProgressNotifier(progressCallback);

        // A null image is reported as "" with an IllegalArgumentException and nothing is sent; the
        // callbacks built above go unused.
        if(imageData == null){
            QL.with(mQMContext, this).key("Profile Photo Upload").e("Profile photo upload does not have a valid image");
            completionCallback.done ("", new IllegalArgumentException("uploadMyProfilePhoto could not find image data to upload"));
            return;
        }

        if(!uploadUrl.startsWith("https")){
            uploadUrl = "https" + uploadUrl.substring("http".length());
        }


        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        // Uploads are not cached, unlike the RPC calls made through getCurrentContext.
        networkContext.cacheRequired = false;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "";

        NetworkManagerMultipartFormMetadata metadata = new NetworkManagerMultipartFormMetadata();
        metadata.setBoundaryMessage(POST_URL_BOUNDARY);
        metadata.setFileFieldName("media");
        metadata.setFileName("media.jpg");
        metadata.setFileMimeType("image/jpeg");

        Map<String, String> extraParams = metadata.getExtraParams();
        // The token goes in the form's extra parameters rather than in a JSON body.
        extraParams.put("authenticationToken", mUserManager.getUserAuthenticationToken());

        networkManager.multipartFormRequest(uploadUrl, networkContext, imageData, metadata, networkCompletionCallback, networkProgressCallback);
    }

    @Override
    public void removeMyProfilePhoto(QMCallback<Boolean> completionCallback,
                                     QMCallback<Integer> progressCallback) {

        NetworkCompletionCallback networkCompletionCallback = getRemoveProfilePhotoCallback(completionCallback);
        NetworkProgressCallback networkProgressCallback = getUpdateSettingsProgressNotifier(progressCallback);

        String url = mQuickEvent.getRPCUrl(MY_PROFILE_REMOVE_PHOTO);

        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(MY_PROFILE_REMOVE_PHOTO)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .build();

        networkManager.callRPCMethodName(
                url,
                getCurrentContext(),
                requestBody,
                getBaseQPHeaders(),
                networkCompletionCallback,
                networkProgressCallback);
    }

    /**
     * Outcomes: an exception the base callback handled reports nothing and returns false; an
     * unhandled exception reports "" with it. On success a missing "result" key yields "" with no
     * error, while a "result" without "url" or a malformed body throws JSONException, reported as
     * "" with that exception. For example, {"result":{"url":"u"}} reports "u" and returns true.
     * The return is true only when parsing succeeded and a callback was given.
     */
    public NetworkCompletionCallback getUploadPhotoCallback(final QMCallback<String> callback){
        return new NetworkCompletionBaseCallback(mUserManager){
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                boolean exceptionHandled = super.done(headers, result, exception);

                if(exception != null && !exceptionHandled){
                    if(callback != null)
                        callback.done("", exception);

                }else if(exception == null) {
                    JSONException potentialJSONException = null;
                    String url = "";
                    try {
                        JSONObject object = SettingsNetworkHelperImpl.this.getJSONObject(result);
                        if(object.has("result")){
                            url = object.getJSONObject("result").get("url").toString();
                        }
                    } catch (JSONException e) {
                        potentialJSONException = e;
                        QL.with(mQMContext, this).e("Error parsing success response for profile photo upload ", e);
                    }

                    if(callback != null) {
                        callback.done(potentialJSONException != null ? "" : url, potentialJSONException);
                        return potentialJSONException == null;
                    }
                }

                return false;
            }

        };
    }

    /**
     * A successful response reports true whatever its body holds, and this callback always returns
     * false.
     */
    public NetworkCompletionCallback getUpdateSettingsCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionBaseCallback(mUserManager){
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                boolean exceptionHandled = super.done(headers, result, exception);
                if(callback != null) {
                    if(exception != null && !exceptionHandled)
                        callback.done(false, exception);
                    else if(exception == null)
                        callback.done(true, null);
                }
                return false;
            }

        };
    }

    /**
     * On success, clears the image URLs stored locally for the current attendee before reporting.
     * A JSONException from that work reports false with the exception and returns false; any other
     * exception is only logged as a warning, and true is still reported. An exception the base
     * callback handled reports nothing.
     */
    public NetworkCompletionCallback getRemoveProfilePhotoCallback(final QMCallback<Boolean> completionCallback){

        return new NetworkCompletionBaseCallback (mUserManager) {
            @Override
            public boolean done (HashMap<String, String> headers, String result, NetworkManagerException exception){
                boolean exceptionHandled = super.done (headers, result, exception);

                if (exception != null) {
                    if (completionCallback != null && !exceptionHandled){
                        completionCallback.done(false, exception);
                    }

                } else {
                    JSONException potentialJSONException = null;
                    try {
                        // The JSONException catch below can only come from one of these calls,
                        // which declares it.
                        QMAttendee qpAttendee = (QMAttendee) mAttendeeDAO.init(mUserManager.getUserAttendeeId());
                        if (qpAttendee.exists()) {
                            qpAttendee.setSmallImageUrl("");
                            qpAttendee.setMediumImageUrl("");
                            qpAttendee.setLargeImageUrl("");
                            qpAttendee.save();
                        }
                        // Invalidated whether or not the record existed.
                        qpAttendee.invalidate();
                    }
                    catch (JSONException e) {
                        potentialJSONException = e;
                        QL.with(mQMContext, this).e("Error parsing success response for log on ", e);
                    }
                    catch(Exception e){
                        QL.with(mQMContext, this).w("Could not remove photo url locally after request to remove photo from QP.");
                    }

                    if (completionCallback != null){
                        completionCallback.done(potentialJSONException == null, potentialJSONException);
                        return potentialJSONException == null;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Forwards each percentage and then 100 when processing finishes, with a null error; with a
     * null callback it only logs. One notifier is shared by all three requests.
     */
    public NetworkProgressCallback getUpdateSettingsProgressNotifier(final QMCallback<Integer> progressCallback){
        return new NetworkProgressCallback(){

            @Override
            public void processing(int percentCompleted) {
                QL.tag(mQMContext, "Retrofit progress").d("this is percentage " + String.valueOf(percentCompleted));
                if(progressCallback != null)
                    progressCallback.done(percentCompleted, null);
            }

            @Override
            public void finishedProcessing() {
                QL.tag(mQMContext, "Retrofit progress").d("progress 100");
                if(progressCallback != null)
                    progressCallback.done(100, null);
            }
        };
    }

    /**
     * A fresh cacheable context for each RPC call, tagged with the app id and the user's attendee
     * id.
     */
    private NetworkContext getCurrentContext(){
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;
        return currentContext;
    }

    public void setQMQuickEvent(QMQuickEvent qmQuickEvent){
        // Requests built after this call use the new event for URLs and the app id.
        mQuickEvent = qmQuickEvent;
    }

    public void setUserManager(QMUserManager userManager){
        this.mUserManager = userManager;
    }

    /**
     * Wraps the JSONObject constructor; malformed text such as "" throws JSONException, which the
     * upload callback reports.
     */
    public JSONObject getJSONObject(String result) throws JSONException {
        return new JSONObject(result);
    }
}
