/*
 * Declares the three My Documents server calls; their results arrive through the given callback.
 */
package com.dralatix.conference.mydocuments.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of My Documents.
 */
public interface MyDocumentsNetworkHelper {

    void getMyDocuments(QMCallback callback);

    void addMyDocument(QMCallback<Boolean> callback, String documentId);

    void deleteMyDocument(QMCallback<Boolean> callback, String documentId);
}
