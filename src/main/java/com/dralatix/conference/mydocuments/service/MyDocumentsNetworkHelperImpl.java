package com.dralatix.conference.mydocuments.service;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Server side of My Documents. The server calls for the user's documents are not defined yet, so
 * every call reports failure through its callback.
 */
public class MyDocumentsNetworkHelperImpl extends BaseNetworkHelper implements MyDocumentsNetworkHelper {

    @Inject NetworkManagerInterface networkManager;

    public MyDocumentsNetworkHelperImpl(QMQuickEvent quickEvent, QMDocumentsComponent documentsComponent,
                                        QMMyDocumentsComponent myDocumentsComponent, LastServerUpdateDAO lastServerUpdateDAO,
                                        String lastServerUpdateType) {
        super(quickEvent);
    }

    @Override
    public void getMyDocuments(QMCallback callback) {
        notSupported(callback);
    }

    @Override
    public void addMyDocument(QMCallback<Boolean> callback, String documentId) {
        notSupported(callback);
    }

    @Override
    public void deleteMyDocument(QMCallback<Boolean> callback, String documentId) {
        notSupported(callback);
    }

    @SuppressWarnings("unchecked")
    private void notSupported(QMCallback callback) {
        if (callback != null) {
            callback.done(false, new UnsupportedOperationException("My Documents server calls are not available yet"));
        }
    }
}
