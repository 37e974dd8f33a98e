/*
 * Declares how requests held in the web-service cache are sent. Two synchronous calls, one for RPC
 * requests with JSON parameters and one for REST requests, return a boolean or throw.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sends requests kept in the web-service cache.
 */
public interface CacheNetworkHelper {

    boolean sendCacheSynchronous(String recordId, String callbackId, String appId, String rpcUrl, String rpcName,
            int id, JSONArray params, Map<String, String> headers) throws NetworkManagerException, JSONException;

    boolean sendCachedRESTRequest(String recordId, String callbackId, String appId, String host, String componentPath,
            NetworkManagerInterface.RESTMethod httpMethod, String postBody, Map<String, String> headers,
            Map<String, String> bodyParameters) throws NetworkManagerException;

    /**
     * This asynchronous variant takes its parameters as a plain list and delivers its result
     * through the callback instead of throwing.
     */
    void sendCache(String appId, String rpcUrl, String rpcName, int id, ArrayList<Object> params,
            QMCallback<Boolean> callback);
}
