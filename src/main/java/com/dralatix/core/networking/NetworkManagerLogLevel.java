package com.dralatix.core.networking;

import retrofit.RestAdapter;

/**
 * How much of each request and answer the network manager writes to the log (NONE or FULL).
 */
public class NetworkManagerLogLevel {

    private RestAdapter.LogLevel mLogLevel = RestAdapter.LogLevel.NONE;

    public NetworkManagerLogLevel() {
    }

    public void setLogLevel(RestAdapter.LogLevel logLevel) {
        mLogLevel = logLevel == null ? RestAdapter.LogLevel.NONE : logLevel;
    }

    public RestAdapter.LogLevel getLogLevel() {
        return mLogLevel;
    }
}
