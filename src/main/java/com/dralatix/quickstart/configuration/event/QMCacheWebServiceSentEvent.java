package com.dralatix.quickstart.configuration.event;

import org.json.JSONObject;

/**
 * Bus event: a request that had been stored while offline was sent; callbackKey names the caller
 * that queued it, method the RPC method (or REST path), response the server's reply.
 */
public class QMCacheWebServiceSentEvent {

    public final String callbackKey;
    public final String method;
    public final JSONObject response;

    public QMCacheWebServiceSentEvent(String callbackKey, String method, JSONObject response) {
        this.callbackKey = callbackKey;
        this.method = method;
        this.response = response;
    }
}
