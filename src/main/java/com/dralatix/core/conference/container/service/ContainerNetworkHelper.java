package com.dralatix.core.conference.container.service;

import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * The container's event look-ups on the server.
 */
public interface ContainerNetworkHelper {

    /** Events whose name matches the search text. */
    void getEventsByString(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String searchInput);

    /** Events with these app ids. */
    void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String... appIds);

    /** The event whose key (PIN) this is. */
    void getEventSynopsis(QMCallback<QMContainerQuickEvent> callback, String key);

    /** The event a scanned (QR code) URL names. */
    void getEventInfo(QMCallback<QMContainerQuickEvent> callback, String url);

    /** Whether the password opens the locked event. */
    void verifyEventPassword(QMCallback<Boolean> callback, String appId, String password);
}
