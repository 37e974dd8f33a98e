package com.dralatix.conference.gallery.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.HashMap;

/**
 * Result of reporting a photo (RPC flagContent): the caller gets the photo id, with the exception
 * when the report failed. Errors the base callback handles itself (session, connection) are not
 * passed on.
 */
public class GalleryNetworkCompletionCallback extends NetworkCompletionBaseCallback {

    private final String mPhotoId;
    private final QMCallback<String> mCallback;

    public GalleryNetworkCompletionCallback(QMUserManager userManager, String photoId, QMCallback<String> callback) {
        super(userManager);
        mPhotoId = photoId;
        mCallback = callback;
    }

    @Override
    public boolean done(HashMap<String, String> responseHeader, String jsonResponse, NetworkManagerException exception) {
        boolean handled = super.done(responseHeader, jsonResponse, exception);
        if (exception != null && handled) {
            return true;
        }
        if (mCallback != null) {
            mCallback.done(mPhotoId, exception);
        }
        return exception == null;
    }
}
