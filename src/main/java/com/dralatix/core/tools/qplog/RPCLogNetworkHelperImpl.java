/*
 * Sends batches of log entries to a remote "logError" RPC endpoint. sendLogMessages turns each
 * QMRPCLogBuilder into a QMRPCLogNetworkData carrying the entry's code, number, message and
 * details plus shared device, OS, app-version and timestamp fields, then posts the list as one
 * JSON request through the injected network manager. The URL, app id and headers come from
 * BaseNetworkHelper state, and the two @Inject fields are filled only after construction, so calls
 * must come after injection.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class RPCLogNetworkHelperImpl extends BaseNetworkHelper implements RPCLogNetworkHelper {

    @Inject NetworkManagerInterface networkManager;
    @Inject Context mContext;

    private QMContextProvider mContextProvider;

    public RPCLogNetworkHelperImpl(
            QMQuickEvent quickEvent,
            QMContextProvider contextProvider) {
        super(quickEvent);
        mContextProvider = contextProvider;
    }

    /**
     * name() of the one constant, "logError", serves both as the URL method and as the JSON
     * request method.
     */
    protected enum RPC_LOG_RPC_METHOD_NAMES{
        logError
    }

    @Override
    public void sendLogMessages(ArrayList<QMRPCLogBuilder> logMessageBuilders) {

        NetworkCompletionCallback networkCompletionCallback = getSendEmailMessageWithIdsNetworkCallback();
        String url = mQuickEvent.getRPCUrl(
                RPC_LOG_RPC_METHOD_NAMES.logError.name());
        ArrayList<QMRPCLogNetworkData> listOfLogData = convertLogBuilderToLogData(logMessageBuilders);

        // An empty batch sends nothing; a null list of builders would already fail in the
        // conversion loop.
        if(listOfLogData != null && !listOfLogData.isEmpty()) {

            // Each call gets a fresh NetworkContext tagged with the app id.
            NetworkContext currentContext = new NetworkContext();
            currentContext.setAppId(mQuickEvent.getAppId());
            currentContext.callbackKey = "";
            currentContext.cacheRequired = true;

            QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(RPC_LOG_RPC_METHOD_NAMES.logError.name())
                    .add(listOfLogData)
                    .build();

            networkManager.callRPCMethodName(
                    url,
                    currentContext,
                    requestBody,
                    getBaseQPHeaders(),
                    networkCompletionCallback);

        }
    }

    protected NetworkCompletionCallback getSendEmailMessageWithIdsNetworkCallback() {
        // done only delegates, so the outcome is whatever NetworkCompletionBaseCallback, built
        // with mUserManager, returns.
        return new NetworkCompletionBaseCallback(mUserManager){
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
                return super.done(headers, result, networkManagerException);
            }
        };
    }

    /**
     * Converts a collection of QMRPCLogBuilders into a collection of QMRPCLogNetworkData
     */
    protected ArrayList<QMRPCLogNetworkData> convertLogBuilderToLogData(ArrayList<QMRPCLogBuilder> logMessageBuilders) {

        ArrayList<QMRPCLogNetworkData> listOfLogData = new ArrayList<>();

        //app info
        PackageManager packageManager = mContext.getPackageManager();
        String packageName = mContext.getPackageName();

        String sdkVersion = ""+Build.VERSION.SDK_INT;
        // Read once, so every entry in the batch shares the same timestamp.
        String errorTime = getErrorTime();

        String appversion = "";
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            // Stays "" if the package lookup throws NameNotFoundException.
            appversion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        //device info
        String deviceName = URLEncoder.encode(Build.DEVICE);
        // One-argument URLEncoder.encode uses the platform default charset; MANUFACTURER "Acme",
        // MODEL "X 1" and DEVICE "x1" give deviceInfo "Acme%2FX+1_x1".
        String deviceModel = URLEncoder.encode(Build.MANUFACTURER + "/" + Build.MODEL);
        String deviceVersion = Build.VERSION.RELEASE;

        String deviceInfo = deviceModel + "_" + deviceName;
        // For example RELEASE "4.4" and SDK_INT 19 give "4.4 API_19".
        String osVersion = deviceVersion + " API_" + sdkVersion;

        for(QMRPCLogBuilder logBuilder : logMessageBuilders) {

            QMRPCLogNetworkData logData = new QMRPCLogNetworkData();
            logData.errorTime = errorTime;
            logData.errorComponent = logBuilder.getSystemCode();
            logData.errorNumber = logBuilder.getMessageNumber();
            logData.errorMessage = logBuilder.getLogMessage();
            logData.errorDetails = logBuilder.getLogDetails();
            logData.osVersion = osVersion;
            logData.deviceType = deviceInfo;
            logData.appVersion = appversion;

            listOfLogData.add(logData);
        }

        return listOfLogData;
    }

    /**
     * get the error time in UNIX epoch seconds
     */
    protected String getErrorTime(){
        // Integer division truncates, e.g. 12,999 ms gives "12".
        long currentTimeInSeconds = System.currentTimeMillis() / 1000;

        return String.valueOf(currentTimeInSeconds);
    }
}
