package com.dralatix.conference.settings.service;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Map;

/**
 * Saves the user's profile on the server: fields, photo upload, photo removal.
 */
public interface SettingsNetworkHelper {

    void saveMyProfile(QMCallback<Boolean> callback, Map<String, String> profile, QMCallback<Integer> progressCallback);

    /**
     * The callback gets the new photo's URL.
     */
    void uploadMyProfilePhoto(QMCallback<String> callback, Context context, String uploadUrl, byte[] jpegData,
                              Map<String, String> params, QMCallback<Integer> progressCallback);

    void removeMyProfilePhoto(QMCallback<Boolean> callback, QMCallback<Integer> progressCallback);
}
