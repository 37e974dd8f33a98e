/*
 * Sends queued cache records to the server through an injected network manager, as a blocking RPC
 * call, a blocking REST call, or an RPC call that reports through a QMCallback. The blocking sends
 * tag their request with a key built from the callback and record ids. Unless the unit-test flag
 * is set, they also post a QMCacheWebServiceSentEvent carrying that key and the parsed response on
 * the event bus. JSON parameters are converted into plain lists and maps before they go into the
 * request body builder.
 */
package com.dralatix.quickstart.configuration;

import com.google.gson.Gson;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QMAnalyticsLogger;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheNetworkHelperImpl implements CacheNetworkHelper {
    /**
     * Null counts as false; when true, the blocking sends skip posting to the event bus.
     */
    private Boolean isUnitTest;

    /**
     * Must be injected before any send, since the methods call it without a null check.
     */
    @Inject
    NetworkManagerInterface networkManagerCachingRetrofit;

    @Override
    public boolean sendCacheSynchronous(String recordId,
                                        String callbackId,
                                        String appId,
                                        String rpcUrl,
                                        String rpcName,
                                        int id,
                                        JSONArray params,
                                        Map<String,String> headers) throws NetworkManagerException, JSONException {

        NetworkContext cachingNetworkContext = new NetworkContext();
        cachingNetworkContext.setAppId(appId);

        // The key joins the two ids with an underscore, e.g. callbackId "cb" and recordId "42"
        // give "cb_42"; the same key goes into the posted event.
        cachingNetworkContext.callbackKey = callbackId+"_"+recordId;
        cachingNetworkContext.cacheRequired = false;

        // The request builder takes an ArrayList, so nested JSON arrays and objects become lists
        // and maps. A bad element throws JSONException out of this method before any network call.
        ArrayList<Object> paramsArray = convertJSONArrayParamToArrayList(params);

        QPJsonRequestBody requestPOSTBody = new QPJsonRequestBody.Builder(rpcName)
                .id(id)
                .params(paramsArray)
                .build();

        // The response string comes back directly, and a NetworkManagerException propagates to the
        // caller.
        String response = networkManagerCachingRetrofit.callRPCMethodNameSynchronous(rpcUrl, cachingNetworkContext, requestPOSTBody, headers);

        // Any non-null response counts as sent, whatever it contains. The event parses it
        // leniently, so a body such as "[]" or "ok" is posted as an empty JSONObject.
        boolean cacheSent = response != null;

        if (cacheSent && !getIsUnitTest()) {
            QMEventBus.getInstance().post(new QMCacheWebServiceSentEvent(
                    cachingNetworkContext.callbackKey,
                    rpcName,
                    createJSONObjectFromString(response)
            ));
        }

        return cacheSent;
    }

    @Override
    public boolean sendCachedRESTRequest(String recordId, String callbackId, String appId, String host, String componentPath, NetworkManagerInterface.RESTMethod httpMethod, String postBody, Map<String, String> headers, Map<String, String> bodyParameters) throws NetworkManagerException {
        NetworkContext cachingNetworkContext = new NetworkContext();
        cachingNetworkContext.setAppId(appId);

        cachingNetworkContext.callbackKey = callbackId+"_"+recordId;
        cachingNetworkContext.cacheRequired = false;

        // Returns true whenever callRESTSynchronous returns; a failure reaches the caller only as
        // a thrown NetworkManagerException.
        boolean success = true;

        String serverResponse = networkManagerCachingRetrofit.callRESTSynchronous(httpMethod, host, componentPath, cachingNetworkContext, postBody, headers, bodyParameters);
        if (!getIsUnitTest()) {
            // Unlike the RPC send, the event is posted even for a null response, as an empty
            // JSONObject. It carries the HTTP method name where the RPC send puts the RPC name.
            QMEventBus.getInstance().post(new QMCacheWebServiceSentEvent(
                    cachingNetworkContext.callbackKey,
                    httpMethod.name(),
                    serverResponse == null ?
                            new JSONObject() :
                            createJSONObjectFromString(serverResponse)
            ));
        }
        return success;
    }

    /**
     *
     * @param appId - the application Id.
     * @param rpcUrl - url to call rpc on for service
     * @param rpcName - rpc name registered in the service
     * @param id - id
     * @param params - params for the service.
     * @param callback - callback to call when network call is successful or an error occurs.
     */
    @Override
    public void sendCache(String appId,
                          String rpcUrl,
                          String rpcName,
                          int id,
                          ArrayList<Object> params,
                          QMCallback<Boolean> callback){
        NetworkCompletionCallback sendCacheCallback = getSendCacheJSONNetworkCallback(callback);

        NetworkContext cachingNetworkContext = new NetworkContext();
        cachingNetworkContext.setAppId(appId);

        cachingNetworkContext.callbackKey = "";
        cachingNetworkContext.cacheRequired = false;

        QPJsonRequestBody requestPOSTBody = new QPJsonRequestBody.Builder(rpcName)
                .id(id)
                .params(params)
                .build();

        Gson gson = new Gson();

        String paramsAsJSONString = gson.toJson(requestPOSTBody.body());

        // The whole request body is serialized with Gson only to be written to the analytics log
        // before the call.
        QMAnalyticsLogger.getInstance().log("***Bulk Sent***\n" + paramsAsJSONString + "\n***End Bulk***\n");

        // No headers are passed; the result reaches sendCacheCallback.
        networkManagerCachingRetrofit.callRPCMethodName(
                rpcUrl,
                cachingNetworkContext,
                requestPOSTBody,
                null,
                sendCacheCallback
        );
    }

    /**
     * The base callback gets a null user manager. Its done result says whether it already handled
     * an error, and this callback reports false only when it did not.
     */
    protected NetworkCompletionCallback getSendCacheJSONNetworkCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionBaseCallback(null) {
            @Override
            public boolean done(HashMap<String, String> responseCodes, String response, NetworkManagerException error) {
                boolean exceptionReturned = super.done(responseCodes, response, error);
                if (error != null) {
                    if (callback != null && !exceptionReturned) {
                        callback.done(false, error);
                    }
                } else {
                    JSONObject jsonResponse = null;
                    JSONArray arrayResponse = null;
                    Exception exception = null;
                    try {
                        jsonResponse = new JSONObject(response);
                    } catch (JSONException e) {
                        exception = e;
                    }

                    // Both parses are tried, so a body succeeds if it is a JSON object or a JSON
                    // array, and exception keeps the last failure. For example, "[1,2]" fails as
                    // an object but parses as an array, giving done(true, null), while "ok" fails
                    // both and passes the array parser's JSONException.
                    try {
                        arrayResponse = new JSONArray(response);
                    } catch (JSONException e) {
                        exception = e;
                    }

                    if(callback != null){
                        boolean success = jsonResponse != null || arrayResponse != null;
                        callback.done(success, success ? null : exception);
                        // True only on this path, meaning the callback consumed a parsed response;
                        // the error path returns false even after calling back.
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /*
     * Creates an ArrayList from the JSONArray, converting nested arrays and objects.
     * @param paramsJsonArray the json array the represents the parameters.
     * @throws JSONException
     */
    protected ArrayList<Object> convertJSONArrayParamToArrayList(JSONArray paramsJsonArray) throws JSONException{
        ArrayList<Object> paramsArrayList = new ArrayList<Object>();
        // Recurses into nested arrays and objects. Other values, including JSONObject.NULL, are
        // added unchanged, and an empty array gives an empty list.
        for(int index = 0; index < paramsJsonArray.length(); index++){
            Object arrayElement = paramsJsonArray.get(index);

            if(arrayElement instanceof JSONArray)
                arrayElement = convertJSONArrayParamToArrayList((JSONArray) arrayElement);
            else if(arrayElement instanceof JSONObject)
                arrayElement = convertJSONObjectParamToMap((JSONObject) arrayElement);

            paramsArrayList.add(arrayElement);
        }

        return paramsArrayList;
    }

    /**
     * Convert JSONObject to Map<String,Object>
     * @param paramsJsonObj the json object that represents the parameters.
     * @throws JSONException
     */
    protected Map<String, Object> convertJSONObjectParamToMap(JSONObject paramsJsonObj) throws JSONException {
        Map<String, Object> parametersAsMap = new HashMap<String, Object>();
        Iterator<?> keys = paramsJsonObj.keys();

        while(keys.hasNext()){
            String keyVal = keys.next().toString();
            // Values are copied as get returns them, so arrays or objects nested inside stay
            // org.json types rather than lists and maps.
            parametersAsMap.put(keyVal, paramsJsonObj.get(keyVal));
        }

        return parametersAsMap;
    }

    protected JSONObject createJSONObjectFromString(String jsonString) {
         try {
            // A parse failure returns an empty object rather than throwing, so event posting does
            // not fail on a bad body.
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    protected void setIsUnitTest(Boolean isUnitTest) {
        this.isUnitTest = isUnitTest;
    }

    private Boolean getIsUnitTest() {
        if (isUnitTest == null) {
            return false;
        }
        return isUnitTest;
    }

}
