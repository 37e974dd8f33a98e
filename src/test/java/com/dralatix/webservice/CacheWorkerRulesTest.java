/*
 * Runs CacheWorker.sendCachedRequests over requests kept by WebServiceCacheManagerImpl, with a
 * scripted CacheNetworkHelper standing in for the network. The helper records each send and then
 * succeeds or throws according to the next scripted answer. A second run with more answers shows
 * that the rows kept by the first run go out later.
 */
package com.dralatix.webservice;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dralatix.application.QMApplication;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMCallback;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The replay queue's rules: kept requests go out oldest first with their parameters and headers;
 * a sent one and one the server refused are dropped; a send that finds no connection stops the
 * run and keeps it and the rest for the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheWorkerRulesTest {

    /** Answers each send as told: "ok", "refused" (an error answer) or "offline" (no connection). */
    static class ScriptedHelper implements CacheNetworkHelper {
        /**
         * One answer is consumed per send, from the front; a send beyond the script throws
         * IndexOutOfBoundsException from remove(0).
         */
        final List<String> answers = new ArrayList<>();
        /**
         * Each entry is rpcName, params, the X-Test header and the callback id, so "first[1]h1 a"
         * is rpc first, params [1], header h1 and callback a.
         */
        final List<String> sent = new ArrayList<>();

        @Override
        public boolean sendCacheSynchronous(String recordId, String callbackId, String appId, String rpcUrl, String rpcName,
                int id, JSONArray params, Map<String, String> headers) throws NetworkManagerException {
            String answer = answers.remove(0);
            // The send is recorded before its answer is applied, so failed sends appear too; null
            // headers add nothing.
            sent.add(rpcName + params + (headers == null ? "" : headers.get("X-Test")) + " " + callbackId);
            if (answer.equals("offline")) {
                // A cause and no status marks a missing connection.
                throw new NetworkManagerException("No connection", new IOException("refused"));
            }
            if (answer.equals("refused")) {
                // A status code with a message marks an error answer from the server.
                throw new NetworkManagerException("Unknown method", 200, "Unknown method", null);
            }
            return true;
        }

        @Override
        public boolean sendCachedRESTRequest(String recordId, String callbackId, String appId, String host, String componentPath,
                NetworkManagerInterface.RESTMethod httpMethod, String postBody, Map<String, String> headers,
                Map<String, String> bodyParameters) {
            // The other send paths throw, so a run that reached them would fail.
            throw new UnsupportedOperationException();
        }

        @Override
        public void sendCache(String appId, String rpcUrl, String rpcName, int id, ArrayList<Object> params, QMCallback<Boolean> callback) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    public void sentAndRefusedRequestsAreDropped_aRequestFindingNoConnectionStopsTheRunAndStaysKept() {
        QMApplication.context = RuntimeEnvironment.getApplication();
        WebServiceCacheManagerImpl cache = new WebServiceCacheManagerImpl(null);
        // Clearing first keeps rows from an earlier run out of the counts.
        cache.clearCache();
        // Params and headers are given as JSON text; only the first request carries a header.
        cache.cacheRequest("a", "app", "http://host/rpc", "first", "[1]", "{\"X-Test\":\"h1\"}");
        cache.cacheRequest("b", "app", "http://host/rpc", "second", "[\"two\"]", null);
        cache.cacheRequest("c", "app", "http://host/rpc", "third", "[3]", null);
        cache.cacheRequest("d", "app", "http://host/rpc", "fourth", "[4]", null);
        CacheWorker worker = new CacheWorker();
        worker.mCacheManager = cache;
        ScriptedHelper helper = new ScriptedHelper();
        helper.answers.add("ok");
        helper.answers.add("refused");
        helper.answers.add("offline");

        // Only first counts: second is refused and dropped without counting, third meets no
        // connection and stops the run, and fourth is never tried.
        assertEquals(1, worker.sendCachedRequests(helper));

        assertEquals("[first[1]h1 a, second[\"two\"] b, third[3] c]", helper.sent.toString());
        // The third request is kept although it was tried, and it stays ahead of the fourth.
        assertEquals("[third, fourth]", keptMethods(cache).toString());

        // Next time online the rest goes out.
        helper.sent.clear();
        helper.answers.add("ok");
        helper.answers.add("ok");
        // Both kept rows succeed, so two are counted and the queue ends empty.
        assertEquals(2, worker.sendCachedRequests(helper));
        assertEquals("[third[3] c, fourth[4] d]", helper.sent.toString());
        assertEquals(0, keptMethods(cache).size());
    }

    private static List<String> keptMethods(WebServiceCacheManagerImpl cache) {
        List<String> methods = new ArrayList<>();
        Cursor rows = cache.getCachedRequests();
        try {
            while (rows.moveToNext()) {
                methods.add(rows.getString(rows.getColumnIndexOrThrow("method")));
            }
        } finally {
            // The cursor is closed in finally even if the column lookup throws.
            rows.close();
        }
        return methods;
    }
}
