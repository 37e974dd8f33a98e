package com.dralatix.utility.picasso;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;

import java.util.concurrent.TimeUnit;

/**
 * Picasso's image downloader over OkHttp, with a disk cache in the app's cache folder. HTTPS
 * connections are verified by OkHttp's default certificate and host-name checks.
 */
public class SecureOkHttpDownloader extends OkHttpDownloader {

    static final int TIMEOUT_SECONDS = 30;

    public SecureOkHttpDownloader(Context context) {
        super(context);
        OkHttpClient client = getClient();
        client.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setFollowSslRedirects(false);
    }
}
