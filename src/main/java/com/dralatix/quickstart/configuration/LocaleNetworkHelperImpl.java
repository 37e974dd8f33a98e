/*
 * Fetches the server's list of available locales with the getLocaleList RPC and keeps the parsed
 * QMLocale objects in mLocales, which getLoadedLocales returns. getAvailableLocales builds the
 * request and hands a network callback to the manager. That callback parses the response, replaces
 * the stored list, and tells the QMCallback whether parsing worked.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocaleNetworkHelperImpl extends BaseNetworkHelper implements LocaleNetworkHelper {
    /**
     * The constant's name is used both to look up the RPC URL and as the RPC method name.
     */
    public enum LOCALE_RPC_METHOD_NAMES{
        getLocaleList
    }

    @Inject
    NetworkManagerInterface networkManager;


    /**
     * Empty until a response parses; each successful parse replaces the list rather than adding to
     * it.
     */
    protected ArrayList<QMLocale> mLocales = new ArrayList<>();

    public LocaleNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
        mQuickEvent = quickEvent;
    }

    @Override
    public void getAvailableLocales(QMCallback<Boolean> callback) {

        NetworkCompletionCallback base = getAvailableLocalesNetworkCallback(callback);

        String rpcUrl = mQuickEvent.getRPCUrl(LOCALE_RPC_METHOD_NAMES.getLocaleList.name());

        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.callbackKey = "";
        // Unlike the cache sends, this request is marked cacheRequired.
        context.cacheRequired = true;

        QPJsonRequestBody postBody = new QPJsonRequestBody.Builder(LOCALE_RPC_METHOD_NAMES.getLocaleList.name()).build();

        networkManager.callRPCMethodName(rpcUrl, context, postBody, getBaseQPHeaders(), base);

    }

    protected NetworkCompletionCallback getAvailableLocalesNetworkCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionBaseCallback(mUserManager){

            @Override
            public boolean done(HashMap<String, String> headerValues, String response, NetworkManagerException error) {
                boolean exceptionHandled = super.done(headerValues, response, error);
                // The else branch runs when there is no error, and also when the base callback
                // reports that it handled one.
                if (error != null && !exceptionHandled) {

                    if (callback != null) {
                        callback.done(false, error);
                    }

                } else {
                    JSONObject jsonResult = null;
                    Exception exception = null;

                    try {

                        jsonResult = new JSONObject(response);

                        // Only a body that is not a JSON object throws here, leaving the previous
                        // list in place; a missing "locales" key yields an empty list that
                        // replaces it.
                        LocaleNetworkHelperImpl.this.mLocales = LocaleNetworkHelperImpl.this.parseJSONToList(jsonResult);

                    } catch (JSONException e) {
                        exception = e;
                        QL.with(LocaleNetworkHelperImpl.this.mQuickEvent.getQMContext(), this).e("Error parsing success response for sending in-app message", e);
                    }

                    if (callback != null) {
                        // Success means no parse exception; the list may still be empty.
                        callback.done(exception == null, exception);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    protected ArrayList<QMLocale> parseJSONToList(JSONObject response){
        if(response == null){
            throw new NullPointerException(" Nothing to parse.  JSONObject is null");
        }

        ArrayList<QMLocale>  readLocales = new ArrayList<>();

        // optJSONArray returns null for a missing or non-array key, so such responses give an
        // empty list.
        JSONArray locales = response.optJSONArray("locales");

        if(locales != null) {
            for (int index = 0; index < locales.length(); index++) {
                try {
                    // An element that is not an object throws JSONException and is skipped with a
                    // stack trace, so [obj, 5, obj] yields two locales.
                    JSONObject jLocaleObject = locales.getJSONObject(index);
                    QMLocale locale = new QMLocale(jLocaleObject);
                    readLocales.add(locale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return readLocales;

    }

    @Override
    public ArrayList<QMLocale> getLoadedLocales(){
        // Returns the stored list object itself; a later fetch assigns a new list, so callers must
        // call again to see it.
        return mLocales;
    }
}
