package com.dralatix.core.networking;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Builds the OkHttp client every HTTP call of the app goes through (wrapped in retrofit's OkClient
 * by NetworkManagerModule).
 */
public class QMNetworkHelper {

    static final long CONNECT_TIMEOUT_SECONDS = 30;
    static final long READ_TIMEOUT_SECONDS = 60;
    static final long WRITE_TIMEOUT_SECONDS = 60;

    public static OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setReadTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setWriteTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setFollowRedirects(true);
        return client;
    }
}
