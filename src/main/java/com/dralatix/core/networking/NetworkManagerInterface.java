package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.Map;

/**
 * All HTTP traffic of the app. RPC: an HTTP POST of the request body's JSON
 * ({"method", "params", "id"}) to the given URL; the server answers {"result": ..., "error": ...}
 * and the caller gets the result as JSON text (a string result unquoted). REST: the given method
 * on baseUrl + componentPath. Asynchronous calls run on a background thread and call back on the
 * main thread; synchronous ones must not be called on the main thread.
 */
public interface NetworkManagerInterface {

    enum RESTMethod {
        GET, POST, PUT, DELETE
    }

    void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody body,
            Map<String, String> headers, NetworkCompletionCallback callback);

    void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody body,
            Map<String, String> headers, NetworkCompletionCallback callback, NetworkProgressCallback progressCallback);

    String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody body,
            Map<String, String> headers) throws NetworkManagerException;

    /** Also hands the result or error to the callback (on the calling thread) before returning. */
    String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody body,
            Map<String, String> headers, NetworkCompletionCallback callback) throws NetworkManagerException;

    /**
     * @param body   JSON text sent as the request body (POST/PUT); null to send the params instead
     * @param params GET: query parameters; other methods without body: form fields
     */
    void callREST(RESTMethod method, String baseUrl, String componentPath, NetworkContext networkContext,
            String body, Map<String, String> headers, Map<String, String> params,
            NetworkRESTCompletionCallback callback);

    String callRESTSynchronous(RESTMethod method, String baseUrl, String componentPath, NetworkContext networkContext,
            String postBody, Map<String, String> headers, Map<String, String> bodyParameters)
            throws NetworkManagerException;

    /** POSTs the data as the file part of a multipart/form-data request; the callback gets the answer's body. */
    void multipartFormRequest(String url, NetworkContext networkContext, byte[] data,
            NetworkManagerMultipartFormMetadata metadata, NetworkCompletionCallback callback,
            NetworkProgressCallback progressCallback);

    /** GETs the URL into the file at path; the callback gets the path. */
    void downloadFileAtUrl(String url, String path, NetworkContext networkContext,
            NetworkCompletionCallback callback, NetworkProgressCallback progressCallback);

    void downloadFileAtUrlSynchronous(String url, String path, NetworkContext networkContext,
            NetworkProgressCallback progressCallback) throws NetworkManagerException;

    void downloadFileAtUrlSynchronousPOST(String url, String path, NetworkContext networkContext,
            NetworkProgressCallback progressCallback) throws NetworkManagerException;
}
