/*
 * Fetches database update information from the server over synchronous RPC calls. checkStatus()
 * and getDeltaDB() each build a request from the locale, stored last-update timestamps and the
 * user's auth token, then send it through the injected networkManager. Each one also registers
 * this object on the event bus around part of the work. checkStatus() splits the JSON reply into
 * version, data and package parts with three Gson-based parsers, while getDeltaDB() returns the
 * raw reply. networkManager must be injected before either call.
 */
package com.dralatix.core.conference.update.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.events.OnDatabaseParseFailedEvent;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUpdateNetworkHelperImpl extends BaseNetworkHelper implements DataUpdateNetworkHelper {

    /**
     * Field initializers run after super(quickEvent) returns, so this reads whatever mQuickEvent
     * the superclass constructor left; the logging calls below use it.
     */
    QMContext mQMContext = mQuickEvent.getQMContext();
    protected static final String STATUS_CHECK_JSONOBJECT_VERSION = "version";
    protected static final String STATUS_CHECK_JSONOBJECT_DATA = "data";
    protected static final String STATUS_CHECK_JSONOBJECT_PACKAGE = "package";
    /**
     * Filled by the members injector, not by the constructor; both RPC methods dereference it.
     */
    @Inject NetworkManagerInterface networkManager;

    public DataUpdateNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
    }

    /**
     * RPC method of all db update rpc methods
     */
    protected enum DB_UPDATE_RPC_METHOD_NAMES {
        /**
         * Constant names double as wire names: name() feeds both getRPCUrl and the request
         * builder, so renaming a constant changes the method the server is asked for.
         */
        checkDBUpdates, downloadDeltaDB, getStatus, getDeltaDb
    }

    @Override
    public QMDataUpdateStatusCheckResponse checkStatus(String locale) throws NetworkManagerException {

        String url = mQuickEvent.getRPCUrl(DB_UPDATE_RPC_METHOD_NAMES.getStatus.name());

        // Two separate timestamps are read: the database one for this locale, and the project one
        // with no locale given.
        long lastServerUpdate = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(
                null,
                LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(),
                locale);

        long lastPackageUpdate = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(
                null,
                LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(),
                null);

        String authToken = mQuickEvent.getQMUserManager().getUserAuthenticationToken();

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.locale = locale;

        // The values go in as locale, database timestamp, auth token and package timestamp, with
        // redact() called right after the token; moving these calls changes the body that build()
        // produces.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(DB_UPDATE_RPC_METHOD_NAMES.getStatus.name())
                .add(locale)
                .add(lastServerUpdate)
                .add(authToken)
                .redact()
                .add(lastPackageUpdate)
                .build();

        String resultString = networkManager.callRPCMethodNameSynchronous(url, currentContext, requestBody, getBaseQPHeaders(), getDataUpdateCallback());
        // Registration happens only after the synchronous call has returned, so it covers the
        // parsing below, including any OnDatabaseParseFailedEvent posted by parseCheckStatusData.
        QMEventBus.getInstance().register(this);

        QMDataUpdateStatusCheckResponse statusCheckResponse = new QMDataUpdateStatusCheckResponse();

        JSONObject resultJSONObject;
        try {
            resultJSONObject = new JSONObject(resultString);

            // Order matters for partial results: version is optional and yields null, but a
            // missing "data" or "package" key throws into the catch. For a reply with version and
            // data but no package, versionData and dataData are set and packageData stays null.
            statusCheckResponse.versionData = parseCheckVersionData(resultJSONObject);
            statusCheckResponse.dataData = parseCheckStatusData(resultJSONObject);
            statusCheckResponse.packageData = parseCheckStatusPackageData(resultJSONObject);

        } catch (JSONException e) {
            // The failure is only logged; the method still returns the response object, with
            // whatever fields were set before the exception.
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error parsing response from get status into an object.", e);
        }

        QMEventBus.getInstance().unregister(this);

        return statusCheckResponse;

    }


    private NetworkCompletionCallback getDataUpdateCallback() {
        // The override adds nothing to NetworkCompletionBaseCallback and only forwards to it.
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                return super.done(headers, result, exception);
            }
        };
    }

    @Override
    public String getDeltaDB(String locale) throws NetworkManagerException {

        String url = mQuickEvent.getRPCUrl(DB_UPDATE_RPC_METHOD_NAMES.getDeltaDb.name());

        long lastServerUpdate = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(
                null,
                LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(),
                locale);

        String authToken = mQuickEvent.getQMUserManager().getUserAuthenticationToken();

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.locale = locale;

        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(DB_UPDATE_RPC_METHOD_NAMES.getDeltaDb.name())
                .add(locale)
                .add(lastServerUpdate)
                .add(authToken)
                .redact()
                .build();

        QMEventBus.getInstance().register(this);


        String resultString = networkManager.callRPCMethodNameSynchronous(url, currentContext, requestBody, getBaseQPHeaders(), getDeltaDBCallback());

        QMEventBus.getInstance().unregister(this);
        return resultString;
    }

    private NetworkCompletionCallback getDeltaDBCallback() {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                return super.done(headers, result, exception);
            }
        };
    }

    /**
     * A missing "data" key throws JSONException to checkStatus, while a Gson failure on a present
     * key is logged, announced with OnDatabaseParseFailedEvent and returns null.
     */
    private QMDataUpdateStatusCheckData parseCheckStatusData(JSONObject resultJSON) throws JSONException {
        JSONObject dataJSONObject = resultJSON.getJSONObject(STATUS_CHECK_JSONOBJECT_DATA);
        Gson gson = new GsonBuilder().create();
        QMDataUpdateStatusCheckData qmDataUpdateStatusCheckData = null;
        String dataJSONString = dataJSONObject.toString();
        try {
            qmDataUpdateStatusCheckData = gson.fromJson(dataJSONString, QMDataUpdateStatusCheckData.class);
        } catch (Exception e) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the data response with data " + dataJSONString, e);
            QMEventBus.getInstance().post(new OnDatabaseParseFailedEvent("Error in parsing the data response with data "+dataJSONString));
        }
        return qmDataUpdateStatusCheckData;
    }

    /**
     * Never throws: both an absent "version" key and a Gson failure give null, and neither is
     * logged.
     */
    private QMDataUpdateStatusCheckStatus parseCheckVersionData(JSONObject resultJSON) {

        JSONObject dataJSONObject;
        try {
            dataJSONObject = resultJSON.getJSONObject(STATUS_CHECK_JSONOBJECT_VERSION);
        } catch (JSONException jsonException) {
            //This is ok. The version number isn't in the response
            return null;
        }

        Gson gson = new GsonBuilder().create();
        QMDataUpdateStatusCheckStatus qmDataUpdateStatusCheckVersion = null;
        String dataJSONString = dataJSONObject.toString();
        try {
            qmDataUpdateStatusCheckVersion = gson.fromJson(dataJSONString, QMDataUpdateStatusCheckStatus.class);
        } catch (Exception e) {
            //Version data is optional, so a parse failure is ignored
        }
        return qmDataUpdateStatusCheckVersion;
    }

    /**
     * As in parseCheckStatusData, a missing "package" key throws, but a Gson failure is only
     * logged and returns null without posting an event.
     */
    private QMDataUpdateStatusCheckPackageData parseCheckStatusPackageData(JSONObject resultJSON) throws JSONException {
        JSONObject dataJSONObject = resultJSON.getJSONObject(STATUS_CHECK_JSONOBJECT_PACKAGE);
        Gson gson = new GsonBuilder().create();
        QMDataUpdateStatusCheckPackageData qpDataUpdateStatusCheckPackageData = null;
        String dataJSONString = dataJSONObject.toString();
        try {
            qpDataUpdateStatusCheckPackageData = gson.fromJson(dataJSONString, QMDataUpdateStatusCheckPackageData.class);
        } catch (Exception e) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the package response with data " + dataJSONString, e);
        }
        return qpDataUpdateStatusCheckPackageData;
    }
}
