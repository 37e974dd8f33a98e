/*
 * Declares the four speak-out server calls; each reports its outcome through a QMCallback, with
 * fetch, submit and delete giving a Boolean and report giving a String.
 */
package com.dralatix.conference.speakouts.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Speak-out server calls: fetch, submit, delete and report.
 */
public interface SpeakOutsNetworkHelper {

    void getSpeakOuts(QMCallback<Boolean> callback, String tableId, String primaryKey, long vintageTimestamp, int numTake);

    void submitSpeakOut(QMCallback<Boolean> callback, String message, String tableId, String primaryKey);

    void deleteSpeakOut(QMCallback<Boolean> callback, String speakoutId);

    void reportPost(String speakOutId, QMCallback<String> callback);
}
