/*
 * Uploads photos to the gallery in two network steps and flags photos for review. Both uploadPhoto
 * overloads build a completion callback and send a contributePhoto RPC. When that call succeeds,
 * the callback reads an upload "url" from the JSON result, turns a Bitmap into bytes if no byte
 * array was given, and posts the image as a multipart form to that url, wired to a completion
 * callback and a progress callback. reportPhoto sends a separate flagContent RPC. networkManager
 * is field-injected, so it must be set before any request method runs; mDrawableUtility can be
 * swapped through setDrawableUtility.
 */
package com.dralatix.conference.gallery.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dralatix.conference.gallery.QMGalleryComponent;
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
import com.dralatix.utility.BitmapDrawableUtil;
import com.dralatix.utility.BitmapDrawableUtilImpl;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryNetworkHelperImpl extends BaseNetworkHelper implements GalleryNetworkHelper {

    // Constants
    private static final String LOG_KEY_GALLERY_NETWORK_HELPER = "PhotoUpload";
    /**
     * Sent as the second positional value of the flagContent request body, naming the kind of
     * content being flagged.
     */
    protected static final String PHOTOS_FLAG_TYPE = "Photos";
    /**
     * Returned by getPostUrlBoundary, which subclasses may override.
     */
    private static final String POST_URL_BOUNDARY = "----------MyB0uNDryStr1ng4QuickMobile";
    // Networking
    @Inject NetworkManagerInterface networkManager;

    // Utilities
    private BitmapDrawableUtil mDrawableUtility = new BitmapDrawableUtilImpl();
    /**
     * Used only as the logging context passed to QL.with.
     */
    QMContext mQMContext;
    private QMGalleryComponent qmGalleryComponent;

    /**
     * The quickevent argument goes to the base class, while the QMContext used for logging comes
     * from the component's own quick event.
     */
    public GalleryNetworkHelperImpl(QMQuickEvent quickevent, QMGalleryComponent component) {
        super(quickevent);
        mQMContext = component.getQMQuickEvent().getQMContext();
    }

    /**
     * Byte-array variant: the Bitmap slot is null here. Whether any image is present is checked
     * only after contributePhoto succeeds, so missing data still costs one RPC.
     */
    @Override
    public void uploadPhoto(Context context, byte[] imageData, String comments, QMCallback<Boolean> callback, QMCallback<Integer> progressCallback) {
        // Start first async request
        NetworkCompletionCallback contributePhotoNetworkCompletionCallback = getContributePhotoNetworkCompletionCallback(context, null, imageData, comments, callback, progressCallback);
        contributePhotoRequest(contributePhotoNetworkCompletionCallback);
    }

    /**
     * Bitmap variant: the byte slot is null, so the bitmap is compressed to bytes only once the
     * upload url is known.
     */
    @Override
    public void uploadPhoto(Context context, Bitmap bitmapImage, String comments, QMCallback<Boolean> callback, QMCallback<Integer> progressCallback) {
        // Start first async request
        NetworkCompletionCallback contributePhotoNetworkCompletionCallback = getContributePhotoNetworkCompletionCallback(context, bitmapImage, null, comments, callback, progressCallback);
        contributePhotoRequest(contributePhotoNetworkCompletionCallback);
    }

    @Override
    public void reportPhoto(String id, QMCallback<String> callback) {
        // Build params
        NetworkCompletionCallback reportPhotoCallback = getReportPhotoCallback(id, callback);
        // The RPC url and the request body's method name both come from the same enum constant, so
        // they stay in step.
        String url = mQuickEvent.getRPCUrl(GALLERY_RPC_METHOD_NAMES.flagContent.name());

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.cacheRequired = false;
        networkContext.attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        // Values are positional: token, flag type, photo id, then an empty string. Changing the
        // order changes what the server receives.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GALLERY_RPC_METHOD_NAMES.flagContent.name())
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(PHOTOS_FLAG_TYPE)
                .add(id)
                .add("")
                .build();

        // The server's answer is handled by the callback from getReportPhotoCallback, which passes
        // the result to the caller's callback.
        networkManager.callRPCMethodName(url, networkContext, requestBody, getBaseQPHeaders(), reportPhotoCallback);
    }

    /**
     * Protected factory so a subclass can supply its own handling of the flag response.
     */
    protected NetworkCompletionCallback getReportPhotoCallback(String id, QMCallback<String> callback) {
        NetworkCompletionCallback reportPhotoCallback = new GalleryNetworkCompletionCallback(mUserManager, id, callback);
        return reportPhotoCallback;
    }

    // *************************************
    // PRIVATE METHODS
    // *************************************
    private void contributePhotoRequest(NetworkCompletionCallback contributePhotoNetworkCompletionCallback) {
        String url =  mQuickEvent.getRPCUrl(GALLERY_RPC_METHOD_NAMES.contributePhoto.name());

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.cacheRequired = false;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();

        // contributePhoto carries only the auth token. Its response supplies the url that the real
        // upload goes to.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GALLERY_RPC_METHOD_NAMES.contributePhoto.name())
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .build();

        // Only the completion callback is given here. Progress is reported only for the later
        // multipart upload.
        networkManager.callRPCMethodName(url, networkContext, requestBody,getBaseQPHeaders(), contributePhotoNetworkCompletionCallback, null);

    }

    protected NetworkCompletionCallback getContributePhotoNetworkCompletionCallback(final Context context, final Bitmap bitmap, final byte[] data,
                                                                                    final String comments, final QMCallback<Boolean> callback,
                                                                                    final QMCallback<Integer> progressCallback) {
        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                // The base class sees every response first. Its return value tells whether it
                // already dealt with the failure, and in that case the caller's callback is not
                // invoked here.
                boolean failHandled = super.done(headers, result, e);
                if (e != null && !failHandled) {
                    callback.done(false, e);
                } else if (e == null) {
                    // Get upload url from the contributePhoto result
                    String url = "";
                    // If the result cannot be parsed or has no "url", url stays empty and the
                    // blank-url branch reports failure to the caller.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        url = jsonObject.getString("url");
                    } catch (Exception exception) {
                        QL.with(mQMContext, this).key("Contribute Photo").e("error parsing result from contribute photo - " + result, exception);
                    }

                    if (!TextUtils.isEmpty(url)) {
                        // An explicit byte array wins. For example, passing both bytes and a
                        // bitmap uploads the bytes and never converts the bitmap.
                        byte[] bytes = data;
                        if (data == null && bitmap != null) {
                            bytes = mDrawableUtility.convertBitmapToBytes(bitmap);
                        }
                        if (bytes != null) {
                            // Create network context
                            NetworkContext networkContext = new NetworkContext();
                            networkContext.setAppId(mQuickEvent.getAppId());
                            networkContext.cacheRequired = false;
                            networkContext.attendeeId = mUserManager.getUserAttendeeId();

                            // The UID form field carries whatever getDeviceId returns. Override
                            // that method to send a different identifier.
                            String uid = getDeviceId();

                            // Set up params
                            NetworkManagerMultipartFormMetadata metadata = new NetworkManagerMultipartFormMetadata();
                            metadata.setFileFieldName("media");
                            metadata.setFileName("media.jpg");
                            metadata.setFileMimeType("image/jpeg");

                            // Extra form fields are added to the map the metadata object returns,
                            // so they travel with the file part.
                            Map<String, String> extraParams = metadata.getExtraParams();
                            extraParams.put("UID", uid);
                            extraParams.put("comment", comments);
                            extraParams.put("authenticationToken", mUserManager.getUserAuthenticationToken());

                            // Starts the second request. Final success or failure reaches the
                            // caller through the upload completion callback, not through this one.
                            networkManager.multipartFormRequest(url, networkContext, bytes, metadata,
                                    getUploadPhotoNetworkCompletionCallback(callback),
                                    getUploadPhotoNetworkProgressCallback(progressCallback));
                        } else {
                            QL.with(mQMContext, this).key("Photo Upload").e("Photo upload does not have a valid image (byte[] or Bitmap)");
                            callback.done(false, new IllegalArgumentException("PhotoUpload could not find image data to upload."));
                            return false;
                        }
                    } else {
                        callback.done(false, new IllegalArgumentException("PhotoUpload url from contributePhoto is blank or invalid."));
                        return false;
                    }
                    // True here means the upload request was dispatched, not that it finished.
                    return true;
                }
                return false;
            }
        };
    }

    protected NetworkCompletionCallback getUploadPhotoNetworkCompletionCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                boolean failHandled = super.done(headers, result, e);
                // When the base class handled the failure, the caller's callback is not called at
                // all.
                if (!failHandled) {

                    String errorMessage = null;
                    try {
                        // The response only has to parse as a JSON object; its contents are
                        // ignored. For example, a body of "OK" throws, sets errorMessage, and
                        // counts as failure even with no network error.
                        getJSONObject(result);
                    } catch (JSONException ex) {
                        errorMessage = ex.toString();
                        QL.with(mQMContext, this).e("Error parsing success response for photo upload ", ex);
                    }

                    // Success needs both a clean network result and a parseable body.
                    boolean success = e == null && errorMessage == null;
                    QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d("Photo upload callback success=" + success);
                    if (success) {
                        callback.done(true, e);
                        return true;
                    } else {
                        // A parse-only failure has no exception, so one is built from the parse
                        // error text before it is passed to the caller.
                        if (e == null) {
                            e = new NetworkManagerException("Internal Server Error occurred while uploading photo" + errorMessage);
                        }
                        QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).e("Photo upload callback failed with message " + e.getMessage());
                        callback.done(false, e);
                    }
                }

                // Reached after a failure, whether it was reported here or already handled by the
                // base class.
                return false;
            }
        };
    }


    protected NetworkProgressCallback getUploadPhotoNetworkProgressCallback(final QMCallback<Integer> progressCallback) {
        return new NetworkProgressCallback() {
            @Override
            public void processing(int progress) {
                QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d(String.format("progress of upload - %s", String.valueOf(progress)));
                // The progress callback is optional, so upload works without progress reporting.
                if (progressCallback != null) {
                    progressCallback.done(progress, null);
                }
            }

            @Override
            public void finishedProcessing() {
                QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d("Finished photo upload");
                if (progressCallback != null) {
                    // Reports 100 on completion whatever the last processing value was, so
                    // listeners always see a final full value.
                    progressCallback.done(100, null);
                }
            }
        };
    }

    protected String getPostUrlBoundary() {
        return POST_URL_BOUNDARY;
    }

    protected String getDeviceId() {
        return "android_id";
    }

    /**
     * Replaces the converter used to turn a Bitmap into upload bytes.
     */
    public void setDrawableUtility(BitmapDrawableUtil drawableUtility) {
        mDrawableUtility = drawableUtility;
    }

    /**
     * Public so that response parsing in the upload callback can be overridden. A JSONException
     * here marks the upload as failed.
     */
    public JSONObject getJSONObject(String jsonString) throws JSONException {
        return new JSONObject(jsonString);
    }
}
