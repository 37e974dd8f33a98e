package com.dralatix.webservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.utility.ActivityUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

/**
 * Sends the requests kept in the web-service cache, oldest first, once the device is online again:
 * each sent one (CacheNetworkHelper posts QMCacheWebServiceSentEvent) is removed; one the server
 * refused is removed too; a send that finds no connection stops the run and keeps the rest.
 * Member-injected through WebserviceCacheManagerBaseDaggerModule.
 */
public class CacheWorker {

    private static final String TAG = "CacheWorker";
    private static BroadcastReceiver sConnectivityReceiver;
    private static final Object SENDING = new Object();

    @Inject
    WebserviceCacheManagerInterface mCacheManager;

    /**
     * Sends the kept requests now, on the calling thread (not the main one). Returns how many were
     * sent.
     */
    public int sendCachedRequests(CacheNetworkHelper cacheNetworkHelper) {
        int sent = 0;
        Cursor requests = mCacheManager.getCachedRequests();
        try {
            while (requests.moveToNext()) {
                long id = requests.getLong(requests.getColumnIndexOrThrow("_id"));
                String appId = requests.getString(requests.getColumnIndexOrThrow("appId"));
                String method = requests.getString(requests.getColumnIndexOrThrow("method"));
                try {
                    if (cacheNetworkHelper.sendCacheSynchronous(String.valueOf(id),
                            requests.getString(requests.getColumnIndexOrThrow("callbackId")), appId,
                            requests.getString(requests.getColumnIndexOrThrow("url")), method, (int) id,
                            new JSONArray(requests.getString(requests.getColumnIndexOrThrow("params"))),
                            toMap(requests.getString(requests.getColumnIndexOrThrow("headers"))))) {
                        sent++;
                    }
                    mCacheManager.removeCachedRequest(id);
                } catch (NetworkManagerException e) {
                    if (e.getCause() instanceof IOException) {
                        // Still no connection: the rest waits for the next time the device is online.
                        break;
                    }
                    QL.tag(new QMContext(appId), TAG).e("The server refused the kept request " + method, e);
                    mCacheManager.removeCachedRequest(id);
                } catch (JSONException e) {
                    QL.tag(new QMContext(appId), TAG).e("The kept request " + method + " cannot be read", e);
                    mCacheManager.removeCachedRequest(id);
                }
            }
        } finally {
            requests.close();
        }
        return sent;
    }

    private static Map<String, String> toMap(String headers) throws JSONException {
        if (headers == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject(headers);
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String name = names.next();
            map.put(name, json.getString(name));
        }
        return map;
    }

    /**
     * Sends the kept requests on a background thread as soon as the device is online (at once if
     * it is online now). The connectivity receiver stays registered while requests are kept.
     */
    public static synchronized void sendWhenOnline(Context context) {
        final Context appContext = context.getApplicationContext();
        if (ActivityUtility.isOnline(appContext)) {
            startSending(appContext);
        } else if (sConnectivityReceiver == null) {
            sConnectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if (ActivityUtility.isOnline(appContext)) {
                        startSending(appContext);
                    }
                }
            };
            appContext.registerReceiver(sConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private static synchronized void stopWaiting(Context appContext) {
        if (sConnectivityReceiver != null) {
            appContext.unregisterReceiver(sConnectivityReceiver);
            sConnectivityReceiver = null;
        }
    }

    private static void startSending(final Context appContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                QMApplication application = (QMApplication) appContext;
                CacheNetworkHelperImpl cacheNetworkHelper = new CacheNetworkHelperImpl();
                application.inject(cacheNetworkHelper);
                CacheWorker worker = new CacheWorker();
                application.inject(worker);
                // One run at a time, so a kept request is sent once. The receiver waits on while a
                // run that found no connection left requests kept.
                synchronized (SENDING) {
                    worker.sendCachedRequests(cacheNetworkHelper);
                    synchronized (CacheWorker.class) {
                        Cursor kept = worker.mCacheManager.getCachedRequests();
                        if (kept.getCount() == 0) {
                            stopWaiting(appContext);
                        }
                        kept.close();
                    }
                }
            }
        }, TAG).start();
    }
}
