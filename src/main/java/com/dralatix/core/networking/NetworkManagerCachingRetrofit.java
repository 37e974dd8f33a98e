/*
 * Carries out RPC, REST, multipart upload and file download calls, funnelling each one through
 * execute(), which merges the caller's headers with the context's app id and locale and hands a
 * retrofit Request to the injected Client. doRPC reduces an RPC answer to its bare result text or
 * a NetworkManagerException. doREST gathers text, status and headers into a RESTResult instead of
 * throwing. download streams an answer body into a file. The asynchronous entry points do the same
 * work on the executor and then report through postCompletion or postProgress, which run the
 * callbacks via one lazily created main-looper Handler.
 */
package com.dralatix.core.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.CacheWorker;
import com.dralatix.webservice.WebserviceCacheManagerInterface;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * The app's NetworkManagerInterface: every call goes through the retrofit Client the graph
 * provides (OkClient over OkHttp 2.7.5, with the HTTP response cache NetworkManagerModule sets up).
 * Asynchronous calls run on a small thread pool; their callbacks and progress reports are posted
 * to the main thread. Synchronous calls run on the calling thread.
 * <p>
 * Every request carries the caller's headers plus X-QM-App-Id (the NetworkContext's app id) and,
 * when the context names one, X-QM-Locale. An RPC answer is {"result": ..., "error": null|{...}};
 * an error object's "message" becomes the exception's message and response data, its "params"
 * the exception's params. An asynchronous RPC whose context asks for caching (cacheRequired) is
 * kept in the web-service cache while the device is offline, and CacheWorker sends it later.
 */
public class NetworkManagerCachingRetrofit implements NetworkManagerInterface {

    /**
     * Same header name as in BaseNetworkHelper; execute() adds it only when the caller's headers
     * lack it in every letter case.
     */
    static final String HEADER_APP_ID = "X-QM-App-Id";
    static final String HEADER_LOCALE = "X-QM-Locale";
    /**
     * Content type of RPC bodies and of REST bodies that are given as text.
     */
    static final String JSON_MIME_TYPE = "application/json; charset=UTF-8";
    /**
     * Used for REST bodies built from the parameter map and for the empty body of a POST download.
     */
    static final String FORM_MIME_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Chunk size for reading answers, streaming downloads and writing upload bodies; progress is
     * recomputed once per chunk.
     */
    static final int BUFFER_SIZE = 8192;
    /**
     * Fixed pool size: at most four asynchronous calls run at once, and further ones wait in the
     * pool's queue.
     */
    static final int THREAD_COUNT = 4;

    private final Client mClient;
    private final WebserviceCacheManagerInterface mCacheManager;
    private final NetworkManagerLogLevel mLogLevel;
    private final ExecutorService mExecutor;
    /**
     * Created on first use by postToMain.
     */
    private Handler mMainHandler;

    @Inject
    public NetworkManagerCachingRetrofit(Client client, NetworkManagerLogLevel logLevel,
            WebserviceCacheManagerInterface cacheManager) {
        mClient = client;
        mCacheManager = cacheManager;
        mLogLevel = logLevel;
        // Gives each pool thread a distinct name: QMNetwork-1, QMNetwork-2 and so on.
        final AtomicInteger threadNumber = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "QMNetwork-" + threadNumber.incrementAndGet());
                // Daemon threads do not keep the process's JVM alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    // ---------------------------------------------------------------- RPC

    @Override
    public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody body,
            Map<String, String> headers, NetworkCompletionCallback callback) {
        // Same call without progress reports.
        callRPCMethodName(url, networkContext, body, headers, callback, null);
    }

    @Override
    public void callRPCMethodName(final String url, final NetworkContext networkContext, final QPJsonRequestBody body,
            final Map<String, String> headers, final NetworkCompletionCallback callback,
            final NetworkProgressCallback progressCallback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Filled by doRPC; it stays empty when the call fails before an answer arrives or
                // when the request is kept for later.
                HashMap<String, String> answerHeaders = new HashMap<>();
                String result = null;
                NetworkManagerException error = null;
                try {
                    // A request that is kept for later still reaches the callback as an error,
                    // because it was not sent now.
                    if (keepWhileOffline(url, networkContext, body, headers)) {
                        error = new NetworkManagerException("Offline: RPC " + methodOf(body)
                                + " is kept and sent once the device is online");
                    } else {
                        result = doRPC(url, networkContext, body, headers, answerHeaders);
                    }
                } catch (NetworkManagerException e) {
                    error = e;
                } catch (RuntimeException e) {
                    // Runtime failures, such as a JSON parse error inside keepWhileOffline, are
                    // wrapped so that the callback still receives a failure instead of the worker
                    // thread ending silently.
                    error = new NetworkManagerException("RPC " + methodOf(body) + " failed: " + e, e);
                }
                // Progress is closed with 100 and finishedProcessing on success and on failure
                // alike. It is posted before the completion to the same main handler, so it runs
                // first.
                if (progressCallback != null) {
                    postProgress(progressCallback, 100, true);
                }
                postCompletion(callback, answerHeaders, result, error);
            }
        });
    }

    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody body,
            Map<String, String> headers) throws NetworkManagerException {
        return callRPCMethodNameSynchronous(url, networkContext, body, headers, null);
    }

    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody body,
            Map<String, String> headers, NetworkCompletionCallback callback) throws NetworkManagerException {
        // Runs entirely on the calling thread; the optional callback is invoked there too, before
        // the result is returned or the NetworkManagerException is rethrown.
        HashMap<String, String> answerHeaders = new HashMap<>();
        try {
            String result = doRPC(url, networkContext, body, headers, answerHeaders);
            if (callback != null) {
                callback.done(answerHeaders, result, null);
            }
            return result;
        } catch (NetworkManagerException e) {
            if (callback != null) {
                callback.done(answerHeaders, null, e);
            }
            throw e;
        }
    }

    /**
     * While the device is offline, a request whose context asks for caching is kept in the
     * web-service cache (CacheWorker sends it once the device is online) instead of being sent.
     * Returns whether it was kept.
     */
    boolean keepWhileOffline(String url, NetworkContext networkContext, QPJsonRequestBody body, Map<String, String> headers) {
        Context context = QMApplication.context;
        // Only asynchronous RPCs come here. A missing context, no wish for caching, no body, no
        // cache manager, no application context or an online device all let the request be sent
        // normally.
        if (networkContext == null || !networkContext.cacheRequired || body == null || mCacheManager == null
                || context == null || ActivityUtility.isOnline(context)) {
            return false;
        }
        // Only the body's params member is kept. It is passed to cacheRequest together with the
        // callback key, app id, URL, method name and the caller's headers as JSON text.
        JsonElement params = new JsonParser().parse(body.toJson()).getAsJsonObject().get("params");
        mCacheManager.cacheRequest(networkContext.callbackKey, networkContext.getAppId(), url, body.getMethod(),
                params.toString(), headers == null ? null : new Gson().toJson(headers));
        CacheWorker.sendWhenOnline(context);
        return true;
    }

    /**
     * Sends the RPC body as a POST and reduces the answer to its result. Errors are checked in
     * this order: first a non-null error member, even under a 2xx status; then a non-2xx status;
     * then an answer that is not a JSON object.
     */
    String doRPC(String url, NetworkContext networkContext, QPJsonRequestBody body,
            Map<String, String> headers, HashMap<String, String> answerHeaders) throws NetworkManagerException {
        if (TextUtils.isEmpty(url)) {
            throw new NetworkManagerException("No URL for RPC " + methodOf(body));
        }
        // A missing body is sent as an empty JSON object.
        String json = body == null ? "{}" : body.toJson();
        logRequest(networkContext, "POST " + url + " " + (body == null ? json : body.toLogString()));
        TypedByteArray output = new TypedByteArray(JSON_MIME_TYPE, json.getBytes(UTF8));
        Response response = execute("POST", url, headers, networkContext, output);
        // Headers are copied before the body is read, so the caller gets them even when reading or
        // parsing fails later.
        answerHeaders.putAll(headersOf(response));
        String text = readText(response);
        logResponse(networkContext, url, response.getStatus(), text);

        JsonObject answer = null;
        try {
            // A parse failure or a non-object answer leaves answer null; that becomes an error
            // only after the error-member and status checks below.
            JsonElement parsed = new JsonParser().parse(text == null ? "" : text);
            if (parsed != null && parsed.isJsonObject()) {
                answer = parsed.getAsJsonObject();
            }
        } catch (RuntimeException parseFailure) {
            answer = null;
        }

        if (answer != null && answer.has("error") && !answer.get("error").isJsonNull()) {
            throw errorOf(answer.get("error"), response.getStatus());
        }
        if (!isSuccess(response.getStatus())) {
            throw new NetworkManagerException("HTTP " + response.getStatus() + " for RPC " + methodOf(body),
                    response.getStatus(), text, null);
        }
        if (answer == null) {
            throw new NetworkManagerException("The answer to RPC " + methodOf(body) + " is not a JSON object",
                    response.getStatus(), text, null);
        }
        JsonElement result = answer.get("result");
        if (result == null || result.isJsonNull()) {
            // Success without a value yields the four-letter text null, not a Java null.
            return "null";
        }
        // A string result is unwrapped, so JSON "abc" becomes abc. Numbers, booleans, arrays and
        // objects keep their JSON text, for example 42 or [1,2].
        if (result.isJsonPrimitive() && result.getAsJsonPrimitive().isString()) {
            return result.getAsString();
        }
        return result.toString();
    }

    /**
     * Builds the exception from the answer's error member. For
     * {"message":"Denied","params":["x",3]}, the message and the response data are both Denied,
     * and params holds the string x and the text 3. An error object without a message uses the
     * object's whole JSON text. A primitive error becomes its string value.
     */
    private NetworkManagerException errorOf(JsonElement error, int status) {
        String message;
        Object[] params = null;
        if (error.isJsonObject()) {
            JsonObject errorObject = error.getAsJsonObject();
            JsonElement messageElement = errorObject.get("message");
            message = messageElement == null || messageElement.isJsonNull() ? errorObject.toString()
                    : (messageElement.isJsonPrimitive() ? messageElement.getAsString() : messageElement.toString());
            JsonElement paramsElement = errorObject.get("params");
            if (paramsElement != null && paramsElement.isJsonArray()) {
                JsonArray paramsArray = paramsElement.getAsJsonArray();
                params = new Object[paramsArray.size()];
                for (int index = 0; index < paramsArray.size(); index++) {
                    JsonElement param = paramsArray.get(index);
                    params[index] = param.isJsonPrimitive() && param.getAsJsonPrimitive().isString()
                            ? param.getAsString() : param.toString();
                }
            }
        } else if (error.isJsonPrimitive()) {
            message = error.getAsString();
        } else {
            message = error.toString();
        }
        // The message doubles as the exception's response data; the HTTP status is kept even when
        // it is 2xx.
        return new NetworkManagerException(message, status, message, params);
    }

    // ---------------------------------------------------------------- REST

    @Override
    public void callREST(final RESTMethod method, final String baseUrl, final String componentPath,
            final NetworkContext networkContext, final String body, final Map<String, String> headers,
            final Map<String, String> params, final NetworkRESTCompletionCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // doREST fills this holder rather than throwing, so the synchronous variant shares
                // the same code.
                RESTResult restResult = new RESTResult();
                try {
                    doREST(method, baseUrl, componentPath, networkContext, body, headers, params, restResult);
                } catch (RuntimeException e) {
                    // Runtime failures, such as the IllegalStateException from encodeParams, are
                    // wrapped so that the callback still gets an error.
                    restResult.error = new NetworkManagerException("REST " + method + " failed: " + e, e);
                }
                // Without a callback the outcome is dropped once the call ends.
                if (callback != null) {
                    final RESTResult finished = restResult;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(finished.text, finished.response, finished.error);
                        }
                    });
                }
            }
        });
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String baseUrl, String componentPath,
            NetworkContext networkContext, String postBody, Map<String, String> headers,
            Map<String, String> bodyParameters) throws NetworkManagerException {
        RESTResult restResult = new RESTResult();
        // Failures reported in restResult.error are rethrown here; a RuntimeException from doREST
        // propagates as it is.
        doREST(method, baseUrl, componentPath, networkContext, postBody, headers, bodyParameters, restResult);
        if (restResult.error != null) {
            throw restResult.error;
        }
        // The body text of a 2xx answer; it is null when the answer has no body.
        return restResult.text;
    }

    /**
     * Holds one REST outcome. Text and response are set whenever an answer arrived, even alongside
     * an HTTP error, so callbacks can read the error body.
     */
    static class RESTResult {
        String text;
        QPRESTRequestResponse response;
        NetworkManagerException error;
    }

    void doREST(RESTMethod method, String baseUrl, String componentPath, NetworkContext networkContext,
            String body, Map<String, String> headers, Map<String, String> params, RESTResult restResult) {
        // A null method means GET.
        RESTMethod httpMethod = method == null ? RESTMethod.GET : method;
        String url = joinUrl(baseUrl, componentPath);
        if (TextUtils.isEmpty(url)) {
            // Without any URL nothing is sent, and the result holds only the error.
            restResult.error = new NetworkManagerException("No URL for REST call " + componentPath);
            return;
        }
        TypedOutput output = null;
        // GET and DELETE carry the parameters in the query string and send no body. Other methods
        // send the text body as JSON when it is given; otherwise they send the parameters
        // form-encoded, or an empty form when there are none.
        if (httpMethod == RESTMethod.GET || httpMethod == RESTMethod.DELETE) {
            url = appendQuery(url, params);
        } else if (body != null) {
            output = new TypedByteArray(JSON_MIME_TYPE, body.getBytes(UTF8));
        } else {
            String form = encodeParams(params);
            output = new TypedByteArray(FORM_MIME_TYPE, (form == null ? "" : form).getBytes(UTF8));
        }
        logRequest(networkContext, httpMethod + " " + url);
        try {
            Response response = execute(httpMethod.name(), url, headers, networkContext, output);
            String text = readText(response);
            logResponse(networkContext, url, response.getStatus(), text);
            restResult.text = text;
            // The response object keeps only the status and headers; the body is in text.
            restResult.response = new QPRESTRequestResponse(response.getStatus(), headersOf(response));
            if (!isSuccess(response.getStatus())) {
                restResult.error = new NetworkManagerException("HTTP " + response.getStatus() + " for " + url,
                        response.getStatus(), text, null);
            }
        } catch (NetworkManagerException e) {
            restResult.error = e;
        }
    }

    // ---------------------------------------------------------------- multipart upload

    @Override
    public void multipartFormRequest(final String url, final NetworkContext networkContext, final byte[] data,
            final NetworkManagerMultipartFormMetadata metadata, final NetworkCompletionCallback callback,
            final NetworkProgressCallback progressCallback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> answerHeaders = new HashMap<>();
                String result = null;
                NetworkManagerException error = null;
                try {
                    // Missing metadata is replaced by a default object and missing data by an
                    // empty array, so a file part is always written.
                    NetworkManagerMultipartFormMetadata form = metadata == null
                            ? new NetworkManagerMultipartFormMetadata() : metadata;
                    TypedOutput output = new ProgressTypedOutput(
                            buildMultipart(form, data == null ? new byte[0] : data),
                            progressCallback, NetworkManagerCachingRetrofit.this);
                    logRequest(networkContext, "POST multipart " + url);
                    Response response = execute("POST", url, null, networkContext, output);
                    answerHeaders.putAll(headersOf(response));
                    result = readText(response);
                    logResponse(networkContext, url, response.getStatus(), result);
                    if (!isSuccess(response.getStatus())) {
                        error = new NetworkManagerException("HTTP " + response.getStatus() + " for upload to " + url,
                                response.getStatus(), result, null);
                        // On an HTTP error the answer text moves into the exception, and the
                        // callback's result is null.
                        result = null;
                    }
                } catch (NetworkManagerException e) {
                    error = e;
                } catch (IOException | RuntimeException e) {
                    // An IOException here comes from building the multipart body in memory.
                    error = new NetworkManagerException("Upload to " + url + " failed: " + e, e);
                }
                if (progressCallback != null) {
                    postProgress(progressCallback, 100, true);
                }
                postCompletion(callback, answerHeaders, result, error);
            }
        });
    }

    /**
     * Builds the whole body in memory: one text part per extra parameter, then the file part, then
     * the closing delimiter. Without a boundary in the metadata, a random one is made:
     * ----QMBoundary followed by 32 hexadecimal digits. The same string goes into the Content-Type
     * so the parts can be split.
     */
    TypedByteArray buildMultipart(NetworkManagerMultipartFormMetadata metadata, byte[] data) throws IOException {
        String boundary = metadata.getBoundaryMessage();
        if (TextUtils.isEmpty(boundary)) {
            boundary = "----QMBoundary" + UUID.randomUUID().toString().replace("-", "");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> param : metadata.getExtraParams().entrySet()) {
            write(out, "--" + boundary + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n");
            write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
            // A null value becomes an empty part.
            write(out, param.getValue() == null ? "" : param.getValue());
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "\r\n");
        write(out, "Content-Disposition: form-data; name=\"" + metadata.getFileFieldName()
                + "\"; filename=\"" + metadata.getFileName() + "\"\r\n");
        write(out, "Content-Type: " + metadata.getFileMimeType() + "\r\n\r\n");
        out.write(data);
        // The leading CRLF ends the file data, and the trailing -- marks the delimiter as the last
        // one.
        write(out, "\r\n--" + boundary + "--\r\n");
        return new TypedByteArray("multipart/form-data; boundary=" + boundary, out.toByteArray());
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF8));
    }

    /** Reports the share of the body written so far. */
    static class ProgressTypedOutput implements TypedOutput {
        private final TypedByteArray mDelegate;
        private final NetworkProgressCallback mProgress;
        private final NetworkManagerCachingRetrofit mManager;

        ProgressTypedOutput(TypedByteArray delegate, NetworkProgressCallback progress, NetworkManagerCachingRetrofit manager) {
            mDelegate = delegate;
            mProgress = progress;
            mManager = manager;
        }

        @Override
        public String fileName() {
            return mDelegate.fileName();
        }

        @Override
        public String mimeType() {
            return mDelegate.mimeType();
        }

        @Override
        public long length() {
            return mDelegate.length();
        }

        /**
         * Writes the prepared bytes in BUFFER_SIZE chunks and posts the percentage whenever it
         * changes. For a 20000-byte body, the chunks end at 8192, 16384 and 20000, which gives 40,
         * 81 and 100.
         */
        @Override
        public void writeTo(OutputStream out) throws IOException {
            byte[] bytes = mDelegate.getBytes();
            int lastPercent = -1;
            for (int offset = 0; offset < bytes.length; offset += BUFFER_SIZE) {
                int count = Math.min(BUFFER_SIZE, bytes.length - offset);
                out.write(bytes, offset, count);
                // Computed in long so that the bytes written times 100 cannot overflow an int for
                // bodies above about 21 million bytes.
                int percent = (int) ((offset + count) * 100L / Math.max(1, bytes.length));
                if (mProgress != null && percent != lastPercent) {
                    lastPercent = percent;
                    // Posted rather than called directly, because writeTo runs off the main
                    // thread.
                    mManager.postProgress(mProgress, percent, false);
                }
            }
        }
    }

    // ---------------------------------------------------------------- downloads

    @Override
    public void downloadFileAtUrl(final String url, final String path, final NetworkContext networkContext,
            final NetworkCompletionCallback callback, final NetworkProgressCallback progressCallback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NetworkManagerException error = null;
                HashMap<String, String> answerHeaders = new HashMap<>();
                try {
                    // progressOnMain true makes download post its progress through the main
                    // handler.
                    download("GET", url, path, networkContext, progressCallback, true, answerHeaders);
                } catch (NetworkManagerException e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new NetworkManagerException("Download of " + url + " failed: " + e, e);
                }
                if (progressCallback != null) {
                    postProgress(progressCallback, 100, true);
                }
                // The callback's result is the file path on success and null on failure.
                postCompletion(callback, answerHeaders, error == null ? path : null, error);
            }
        });
    }

    @Override
    public void downloadFileAtUrlSynchronous(String url, String path, NetworkContext networkContext,
            NetworkProgressCallback progressCallback) throws NetworkManagerException {
        // Progress goes straight to the callback on the calling thread; finishedProcessing is
        // called only when download returns without throwing.
        download("GET", url, path, networkContext, progressCallback, false, new HashMap<String, String>());
        if (progressCallback != null) {
            progressCallback.finishedProcessing();
        }
    }

    @Override
    public void downloadFileAtUrlSynchronousPOST(String url, String path, NetworkContext networkContext,
            NetworkProgressCallback progressCallback) throws NetworkManagerException {
        download("POST", url, path, networkContext, progressCallback, false, new HashMap<String, String>());
        if (progressCallback != null) {
            progressCallback.finishedProcessing();
        }
    }

    /**
     * Requests url and streams a 2xx body into the file at path, creating missing parent folders.
     * It throws NetworkManagerException for a missing url or path, no connection, a non-2xx status
     * (the error body is read as text for the exception), a folder that cannot be created, or an
     * I/O failure while writing. Percent progress is reported only when the answer states its
     * length.
     */
    void download(String method, String url, String path, NetworkContext networkContext,
            NetworkProgressCallback progressCallback, boolean progressOnMain,
            HashMap<String, String> answerHeaders) throws NetworkManagerException {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            throw new NetworkManagerException("Download needs a URL and a file path (url " + url + ", path " + path + ")");
        }
        logRequest(networkContext, method + " " + url + " -> " + path);
        // A POST download sends an empty form body; GET sends none.
        TypedOutput output = "POST".equals(method) ? new TypedByteArray(FORM_MIME_TYPE, new byte[0]) : null;
        Response response = execute(method, url, null, networkContext, output);
        answerHeaders.putAll(headersOf(response));
        if (!isSuccess(response.getStatus())) {
            String text = readText(response);
            logResponse(networkContext, url, response.getStatus(), text);
            throw new NetworkManagerException("HTTP " + response.getStatus() + " for download of " + url,
                    response.getStatus(), text, null);
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // exists() is checked again after mkdirs fails, because the folder may have been created
        // by someone else in the meantime.
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new NetworkManagerException("Cannot create the folder " + parent);
        }
        TypedInput body = response.getBody();
        InputStream in = null;
        OutputStream out = null;
        try {
            // Opening the stream replaces earlier content at path; an answer without a body leaves
            // an empty file.
            out = new FileOutputStream(file);
            if (body != null) {
                long length = body.length();
                in = body.in();
                byte[] buffer = new byte[BUFFER_SIZE];
                long total = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    if (progressCallback != null && length > 0) {
                        // Capped at 100 in case more bytes arrive than the stated length; 5000 of
                        // 20000 bytes gives 25.
                        int percent = (int) Math.min(100, total * 100 / length);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            if (progressOnMain) {
                                postProgress(progressCallback, percent, false);
                            } else {
                                progressCallback.processing(percent);
                            }
                        }
                    }
                }
            }
            out.flush();
            logResponse(networkContext, url, response.getStatus(), "file written: " + path + " (" + file.length() + " bytes)");
        } catch (IOException e) {
            // Removes the partly written file so that a failed download does not leave truncated
            // content at path.
            file.delete();
            throw new NetworkManagerException("Download of " + url + " failed: " + e.getMessage(), e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    // ---------------------------------------------------------------- plumbing

    Response execute(String method, String url, Map<String, String> headers, NetworkContext networkContext,
            TypedOutput body) throws NetworkManagerException {
        // Caller headers with a null name or value are skipped. The context's app id and locale
        // are added only when the caller set neither header in any letter case, so the caller's
        // values win. I/O failures and requests the client rejects as malformed become
        // NetworkManagerException; a non-2xx status comes back as a normal Response for the caller
        // to judge.
        List<Header> requestHeaders = new ArrayList<>();
        boolean hasAppId = false;
        boolean hasLocale = false;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() == null || header.getValue() == null) {
                    continue;
                }
                hasAppId |= HEADER_APP_ID.equalsIgnoreCase(header.getKey());
                hasLocale |= HEADER_LOCALE.equalsIgnoreCase(header.getKey());
                requestHeaders.add(new Header(header.getKey(), header.getValue()));
            }
        }
        if (networkContext != null) {
            if (!hasAppId && !TextUtils.isEmpty(networkContext.getAppId())) {
                requestHeaders.add(new Header(HEADER_APP_ID, networkContext.getAppId()));
            }
            if (!hasLocale && !TextUtils.isEmpty(networkContext.locale)) {
                requestHeaders.add(new Header(HEADER_LOCALE, networkContext.locale));
            }
        }
        try {
            return mClient.execute(new Request(method, url, requestHeaders, body));
        } catch (IOException e) {
            throw new NetworkManagerException("No connection to " + url + ": " + e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new NetworkManagerException("Bad request to " + url + ": " + e.getMessage(), e);
        }
    }

    /**
     * Only 2xx counts as success; any 3xx answer the client returns is treated as a failure.
     */
    static boolean isSuccess(int status) {
        return status >= 200 && status < 300;
    }

    /**
     * Flattens the answer's headers into a map keyed by name; when a name repeats, the last value
     * wins.
     */
    static HashMap<String, String> headersOf(Response response) {
        HashMap<String, String> headers = new HashMap<>();
        if (response.getHeaders() != null) {
            for (Header header : response.getHeaders()) {
                if (header.getName() != null) {
                    headers.put(header.getName(), header.getValue());
                }
            }
        }
        return headers;
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8, whatever charset the answer
     * declares; returns null when there is no body.
     */
    static String readText(Response response) throws NetworkManagerException {
        TypedInput body = response.getBody();
        if (body == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = body.in();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            throw new NetworkManagerException("Reading the answer from " + response.getUrl() + " failed: " + e.getMessage(), e);
        } finally {
            closeQuietly(in);
        }
    }

    static String joinUrl(String baseUrl, String path) {
        if (TextUtils.isEmpty(baseUrl)) {
            return path;
        }
        if (TextUtils.isEmpty(path)) {
            return baseUrl;
        }
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            return baseUrl + path.substring(1);
        }
        if (!baseUrl.endsWith("/") && !path.startsWith("/")) {
            return baseUrl + "/" + path;
        }
        return baseUrl + path;
    }

    static String appendQuery(String url, Map<String, String> params) {
        String query = encodeParams(params);
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * Encodes keys and values with URLEncoder in the map's iteration order. Null keys are skipped
     * and null values are sent empty; a null or empty map gives null.
     */
    static String encodeParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getKey() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    private static String methodOf(QPJsonRequestBody body) {
        return body == null ? "(no body)" : body.getMethod();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }

    /**
     * Does nothing without a callback; otherwise it runs done on the main thread with the
     * collected headers, result and error.
     */
    void postCompletion(final NetworkCompletionCallback callback, final HashMap<String, String> headers,
            final String result, final NetworkManagerException error) {
        if (callback == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.done(headers, result, error);
            }
        });
    }

    /**
     * When finished is true, finishedProcessing follows the percentage in the same main-thread
     * message.
     */
    void postProgress(final NetworkProgressCallback progressCallback, final int percent, final boolean finished) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                progressCallback.processing(percent);
                if (finished) {
                    progressCallback.finishedProcessing();
                }
            }
        });
    }

    /**
     * The handler is made once, bound to the main looper whatever thread asks; runnables posted to
     * it run in posting order.
     */
    void postToMain(Runnable runnable) {
        synchronized (this) {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mMainHandler.post(runnable);
    }

    /**
     * Any log level other than NONE logs both requests and responses; a missing log level turns
     * logging off.
     */
    private boolean isLogging() {
        return mLogLevel != null && mLogLevel.getLogLevel() != RestAdapter.LogLevel.NONE;
    }

    private void logRequest(NetworkContext networkContext, String text) {
        if (isLogging()) {
            QL.with(new QMContext(networkContext == null ? null : networkContext.getAppId()), this)
                    .d("Request: " + text);
        }
    }

    private void logResponse(NetworkContext networkContext, String url, int status, String text) {
        if (isLogging()) {
            // Response entries carry the NetworkResponse key and include the whole answer text.
            QL.with(new QMContext(networkContext == null ? null : networkContext.getAppId()), this)
                    .key(QL.LOG_KEY.NetworkResponse).d("Response " + status + " from " + url + ": " + text);
        }
    }
}
