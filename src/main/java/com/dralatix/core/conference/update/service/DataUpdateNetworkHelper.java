package com.dralatix.core.conference.update.service;

import com.dralatix.core.networking.NetworkManagerException;

/**
 * The data-update RPCs of an event: getStatus, then getDeltaDb. Both are synchronous.
 */
public interface DataUpdateNetworkHelper {

    /** RPC getStatus for the locale: what the server has newer than this device. */
    QMDataUpdateStatusCheckResponse checkStatus(String locale) throws NetworkManagerException;

    /**
     * RPC getDeltaDb for the locale: the rows changed since the last update, as JSON text
     * {"&lt;dbName&gt;": {"&lt;table&gt;": [ {"column": value, ...}, ... ]}}.
     */
    String getDeltaDB(String locale) throws NetworkManagerException;
}
