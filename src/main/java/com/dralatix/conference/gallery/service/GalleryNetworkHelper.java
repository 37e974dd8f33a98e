/*
 * The two upload overloads take the same comment and callbacks but either raw bytes or a Bitmap;
 * reportPhoto gives its callback the photo id.
 */
package com.dralatix.conference.gallery.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Gallery server calls: contributing a photo and reporting one.
 */
public interface GalleryNetworkHelper {

    /**
     * flagContent is the method whose result GalleryNetworkCompletionCallback handles.
     */
    enum GALLERY_RPC_METHOD_NAMES {
        flagContent, contributePhoto
    }

    void uploadPhoto(Context context, byte[] imageData, String comments, QMCallback<Boolean> callback, QMCallback<Integer> progressCallback);

    void uploadPhoto(Context context, Bitmap bitmapImage, String comments, QMCallback<Boolean> callback, QMCallback<Integer> progressCallback);

    void reportPhoto(String id, QMCallback<String> callback);
}
