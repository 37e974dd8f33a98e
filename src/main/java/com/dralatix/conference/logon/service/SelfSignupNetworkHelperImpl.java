/*
 * Runs the self sign-up REST calls of the logon component: checking whether a username is
 * registered, creating an attendee, and fetching the password rules. Each public method gets its
 * callback from a protected factory, takes the full component URL from the superclass, and adds a
 * fresh NetworkContext and the base headers before calling the injected network manager's
 * callREST. The callbacks turn the HTTP status and body into plain values for the caller: an
 * integer code, a result map, or a map of rule limits. Injection in the constructor must finish
 * before any call, since networkManager is set only there.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Execute self sign up REST calls
 */
public class SelfSignupNetworkHelperImpl extends ComponentNetworkRESTHelper implements SelfSignupNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;

    /**
     * Returned by getRESTComponentPath as this helper's REST component path.
     */
    final static String COMPONENT_NAME = "logon";

    /**
     * Constructor that takes in the event
     * @param quickEvent the event
     */
    public SelfSignupNetworkHelperImpl(QMQuickEvent quickEvent, QMComponent component, Injector injector) {
        super(quickEvent, component);
        // The superclass constructor takes the event and component first; this line then sets
        // networkManager and any injected superclass fields.
        injector.inject(this);
    }
    @Override
    public void getRegisteredUsernames(QMCallback<Integer> callback, String userName){
        final NetworkRESTCompletionCallback networkRESTCompletionCallback = getRegisteredUsernameCallback(callback);
        final String mComponentURL = getFullComponentRESTURL();
        String restMethodName = "registeredUsernames/";
        try {
            restMethodName += URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Not a possible exception
            e.printStackTrace();
        }
        // A GET with a null body; the answer reaches the caller only through the callback built
        // above.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, mComponentURL,restMethodName, getNetworkContext(), null, getBaseQPHeaders(), null, networkRESTCompletionCallback);
    }

    /**
     * Maps the HTTP status to an integer code for the caller. The codes are 200 to 1, 400 to 0,
     * 403 to 2, 404 to 3, and any other status (or no answer) to 4. Only code 4 passes the network
     * exception along and returns false. Callers depend on these numbers, so they must stay in step.
     */
    protected NetworkRESTCompletionCallback getRegisteredUsernameCallback(final QMCallback<Integer> callback){
        NetworkRESTCompletionCallback networkRESTCompletionCallback = new NetworkRESTCompletionCallback() {
            @Override
            public boolean done(String response, QPRESTRequestResponse networkResponse, NetworkManagerException networkManagerException) {
                int responseValue;
                // A missing response counts as status 0 and falls to the default branch, so a
                // dropped connection is reported as code 4.
                switch(networkResponse == null ? 0 : networkResponse.getStatus()){
                    case 200:
                        responseValue = 1;
                        break;
                    case 400:
                        responseValue = 0;
                        break;
                    case 403:
                        responseValue = 2;
                        break;
                    case 404:
                        responseValue = 3;
                        break;
                    default: {
                        // Any unlisted status ends here, including server errors and 2xx codes
                        // other than 200, such as 201.
                        callback.done(4, networkManagerException);
                        return false;
                    }
                }
                callback.done(responseValue, null);
                return true;
            }
        };
        return  networkRESTCompletionCallback;
    }

    @Override
    public void postNewAttendee(QMCallback<HashMap<String, String>> callback, String firstName, String lastName, String email, String password) {
        final NetworkRESTCompletionCallback networkRESTCompletionCallback = getPostNewAttendeeCallback(callback);
        final String mComponentURL = getFullComponentRESTURL();
        // Relative path under the component URL; the payload below is sent as the POST body.
        String restMethodName = "attendees";
        // Values are quoted and escaped so they cannot break the JSON structure
        String payload="{\n" +
                "  \"firstName\":" + JSONObject.quote(firstName) +",\n" +
                "  \"lastName\":" + JSONObject.quote(lastName) + ",\n"+
                "  \"email\":" + JSONObject.quote(email) + ",\n" +
                "  \"password\":" + JSONObject.quote(password) + "\n" +
                "}";
        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, mComponentURL,restMethodName,getNetworkContext(),payload,getBaseQPHeaders(),null,networkRESTCompletionCallback);
    }

    /**
     * Statuses 400, 403 and 409 map to fixed resultCode strings, pass the exception along and
     * return false. Any other non-2xx status or network error passes the exception along with no
     * resultCode and returns false. Every other status is reported as "ok".
     */
    protected NetworkRESTCompletionCallback getPostNewAttendeeCallback(final QMCallback<HashMap<String, String>> callback){
        NetworkRESTCompletionCallback networkRESTCompletionCallback = new NetworkRESTCompletionCallback() {
            @Override
            public boolean done(String response, QPRESTRequestResponse networkResponse, NetworkManagerException networkManagerException) {
                // Sized for the two keys it can hold, resultCode and attendeeId.
                HashMap<String, String> resultMap = new HashMap<>(2);
                // Status 0 stands for no response; it reaches the default branch and fails the
                // 200–299 test there.
                int status = networkResponse == null ? 0 : networkResponse.getStatus();
                switch(status){
                    case 400:
                        resultMap.put("resultCode", "signupInvalidPassword");
                        callback.done(resultMap, networkManagerException);
                        return false;
                    case 403:
                        resultMap.put("resultCode", "signupUnavailable");
                        callback.done(resultMap, networkManagerException);
                        return false;
                    case 409:
                        resultMap.put("resultCode", "signupUserExists");
                        callback.done(resultMap, networkManagerException);
                        return false;
                    default:
                        // An exception on a 2xx status still counts as failure, and the map stays
                        // empty, so the caller finds no resultCode.
                        if (networkManagerException != null || status < 200 || status >= 300) {
                            callback.done(resultMap, networkManagerException);
                            return false;
                        }
                        resultMap.put("resultCode", "ok");
                        // If the body is not JSON or lacks attendeeID, the error is only printed.
                        // The result is still "ok", just without attendeeId, and the call still
                        // returns true.
                        try {
                            JSONObject json = new JSONObject(response);
                            String attendeeId = json.getString("attendeeID");
                            resultMap.put("attendeeId", attendeeId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.done(resultMap, null);
                        return true;

                }
            }
        };
        return  networkRESTCompletionCallback;
    }

    @Override
    public void getPasswordRule(QMCallback<HashMap<PasswordRule.PASSWORD_RULES, Integer>> callback) {
        final NetworkRESTCompletionCallback networkRESTCompletionCallback = getPasswordRulesCallback(callback);
        final String mComponentURL = getFullComponentRESTURL();
        String restMethodName = "passwordRules";
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, mComponentURL,restMethodName, getNetworkContext(), null, getBaseQPHeaders(), null, networkRESTCompletionCallback);
    }

    /**
     * Turns the JSON object in the answer into a map from each PASSWORD_RULES constant, matched by
     * name, to its integer value. On a network error the caller gets a null map with the
     * exception; on a body that is not a JSON object it gets null with the JSONException.
     */
    protected NetworkRESTCompletionCallback getPasswordRulesCallback(final QMCallback<HashMap<PasswordRule.PASSWORD_RULES, Integer>> callback) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = new NetworkRESTCompletionCallback() {
            @Override
            public boolean done(String response, QPRESTRequestResponse qpRESTRequestResponse, NetworkManagerException networkManagerException) {
                if (networkManagerException != null) {
                    callback.done(null, networkManagerException);
                }
                else{
                    HashMap<PasswordRule.PASSWORD_RULES, Integer> rulesMap = new HashMap<>(10);
                    try {
                        JSONObject obj = new JSONObject(response);
                        Iterator<String> iterator = obj.keys();
                        while(iterator.hasNext()){
                            String key = iterator.next();
                            try {
                                // valueOf needs the exact constant name. A key that matches none,
                                // or a value that is not an int, goes to the catch below, where it
                                // is logged and skipped while the remaining keys still go in. A
                                // body with one known and one unknown key therefore yields a
                                // one-entry map.
                                PasswordRule.PASSWORD_RULES rule = PasswordRule.PASSWORD_RULES.valueOf(key);
                                if(rule == null){
                                    rule = PasswordRule.PASSWORD_RULES.unknown;
                                }
                                rulesMap.put(rule, obj.getInt(key));
                            }
                            catch(Exception e){
                                QL.with(mQuickEvent.getQMContext(),this).e("Error parsing unexpected rule for Self Signup password ",e);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.done(null, e);
                        return false;
                    }
                    callback.done(rulesMap, null);
                }
                // Returns true after a network error as well; only a body that fails to parse
                // returns false.
                return true;
            }
        };
        return networkRESTCompletionCallback;
    }

    @Override
    public String getRESTComponentPath() {
        return COMPONENT_NAME;
    }

    /**
     * A new context for each call, carrying the event's app id, an empty callbackKey and caching
     * turned off.
     */
    private NetworkContext getNetworkContext(){
        NetworkContext mCurrentContext = new NetworkContext();
        mCurrentContext.setAppId(mQuickEvent.getAppId());
        mCurrentContext.callbackKey = "";
        mCurrentContext.cacheRequired = false;

        return mCurrentContext;
    }
}
