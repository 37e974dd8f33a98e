package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the conference back end: the event server that the app's RPC and REST calls go to
 * (QMQuickEvent.getRPCUrl / getRESTUrl, i.e. {@code <serverUrl>/api/<appId>/rpc/<method>} and
 * {@code <serverUrl>/api/<appId>/rest/...}). The real server is not available; this one listens on
 * 127.0.0.1 at a port chosen at start and computes every answer from a store, a JSON file named by
 * whoever starts it (sample: stubs/backend/sample-store.json). The file is read again whenever it
 * changes, so a test may rewrite it between calls. No answer is canned. The same port also speaks
 * https (a connection that opens with a TLS handshake), with the stand-in's own self-signed key for
 * 127.0.0.1 ({@value #KEY_STORE}, made by the build), which whoever starts it must trust.
 *
 * <h3>Protocol (the one NetworkManagerCachingRetrofit speaks)</h3>
 * RPC: HTTP POST of {"method": name, "params": [...], "id": n}; answer (HTTP 200)
 * {"result": value, "error": null, "id": n} or {"result": null, "error": {"code", "message",
 * "params"}, "id": n}. The app id is the path's {@code /api/<appId>/} segment, else the
 * X-QM-App-Id header. REST: plain HTTP, JSON body, 404 when the store has nothing.
 *
 * <h3>Store</h3>
 * <pre>
 * {"apps": {"&lt;appId&gt;": {
 *     "locales": [ {"locale": "en_US", "name": "English"} ],
 *     "version": {"latestVersion": "3.6.0", "status": "current", "updateRequired": false},
 *     "package": {"lastUpdate": &lt;epoch ms&gt;},
 *     "disclaimers": [ {"disclaimerId", "locale", "title", "body", "required", "updated"} ],
 *     "containerEvents": {"database": "SnapAppDB", "table": "QuickEvents"},
 *     "databases": {"&lt;dbName&gt;": {"&lt;table&gt;": [ {row}, ... ]}}
 * }}}
 * </pre>
 * A row's keys are the table's columns, plus meta keys starting with "@" that are never sent:
 * "@updated" (epoch ms of its last change, default 0), "@locale" (the row belongs to that locale
 * only), and for container event rows "@pin" (the key getEventSynopsis finds it by) and
 * "@password" (the password of a locked event).
 *
 * <h3>Calls</h3>
 * <ul>
 * <li>RPC getLocaleList() → {"locales": app.locales}</li>
 * <li>RPC getStatus(locale, lastServerUpdate, authToken, lastPackageUpdate) → {"version",
 * "data": {updateAvailable, lastUpdate, rowCount}, "package": {updateAvailable, lastUpdate}}</li>
 * <li>RPC getDeltaDb(locale, lastServerUpdate, authToken) → {"&lt;db&gt;": {"&lt;table&gt;": [rows]}}:
 * the rows of the locale changed after lastServerUpdate (all of them when it is 0)</li>
 * <li>RPC searchEvents(text), getEvents([appIds]), getEventSynopsis(key), getEventInfo(url),
 * verifyEventPassword(appId, password): the container's event rows (containerEvents table)</li>
 * <li>REST GET disclaimer/?timestamp=&amp;locale= → {"disclaimerId", "title", "body", "required"}</li>
 * </ul>
 */
public final class StandInServer {

    static final String HEADER_APP_ID = "X-QM-App-Id";
    static final String HEADER_LOCALE = "X-QM-Locale";
    static final String META_PREFIX = "@";
    static final String META_UPDATED = "@updated";
    static final String META_LOCALE = "@locale";
    static final String META_PIN = "@pin";
    static final String META_PASSWORD = "@password";
    static final String DEFAULT_EVENT_DB = "SnapAppDB";
    static final String DEFAULT_EVENT_TABLE = "QuickEvents";
    /** The stand-in's key and certificate (a PKCS12 resource beside this class) and its password. */
    public static final String KEY_STORE = "stand-in.p12";
    public static final String KEY_STORE_PASSWORD = "stand-in";

    private final Path mStorePath;
    /** The port's listener, which hands each connection to the HTTP or the HTTPS server. */
    private final ServerSocket mFront;
    private final HttpServer mServer;
    private final HttpsServer mTlsServer;
    private final ExecutorService mExecutor;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().setPrettyPrinting().create();
    /** Written in the store's text values for the server's own base URL (its port is chosen at start). */
    static final String SERVER_URL = "{serverUrl}";

    /** The areas of calls beyond the start's, asked in turn (see Area). */
    private final List<Area> mAreas = Arrays.<Area>asList(
            new EventPackageArea(),
            new AnalyticsArea(),
            new PeopleArea(),
            new ContentArea(),
            new DocumentsArea(),
            new SocialArea(),
            new MeetingsArea(),
            new DeviceArea());

    private JsonObject mStore;
    private long mStoreModified = Long.MIN_VALUE;

    private StandInServer(Path storePath, int port) throws IOException {
        mStorePath = storePath;
        loadStore();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        mTlsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        mTlsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StandInServer");
            thread.setDaemon(true);
            return thread;
        });
        for (HttpServer server : new HttpServer[] {mServer, mTlsServer}) {
            server.setExecutor(mExecutor);
            server.createContext("/", this::handle);
            server.start();
        }
        mFront = new ServerSocket(port, 50, loopback);
        mExecutor.execute(this::accept);
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(KEY_STORE)) {
            if (in == null) {
                throw new IOException("No " + KEY_STORE + " beside the stand-in's classes: the build makes it");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, KEY_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("The stand-in's key cannot be used", e);
        }
    }

    /** Each connection goes to the HTTPS server when it opens with a TLS record (0x16), else to the HTTP one. */
    private void accept() {
        while (!mFront.isClosed()) {
            try {
                Socket client = mFront.accept();
                mExecutor.execute(() -> relay(client));
            } catch (IOException e) {
                // stopped
            }
        }
    }

    private void relay(Socket client) {
        try {
            int first = client.getInputStream().read();
            if (first < 0) {
                close(client);
                return;
            }
            InetSocketAddress to = (first == 0x16 ? mTlsServer : mServer).getAddress();
            Socket server = new Socket(to.getAddress(), to.getPort());
            client.setTcpNoDelay(true);
            server.setTcpNoDelay(true);
            server.getOutputStream().write(first);
            mExecutor.execute(() -> pump(server, client, true));
            pump(client, server, false);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies what one side sends to the other until it ends; the answering side's end closes both. */
    private static void pump(Socket from, Socket to, boolean closeBoth) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            closeBoth = true;
        }
        if (closeBoth) {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Starts a server on 127.0.0.1 at a free port, answering from the store file. */
    public static StandInServer start(Path storeJson) throws IOException {
        return new StandInServer(storeJson, 0);
    }

    /** Starts a server on 127.0.0.1 at the given port (0: a free one). */
    public static StandInServer start(Path storeJson, int port) throws IOException {
        return new StandInServer(storeJson, port);
    }

    /** http://127.0.0.1:&lt;port&gt; (no trailing slash): the app's serverUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return mFront.getLocalPort();
    }

    public void stop() {
        try {
            mFront.close();
        } catch (IOException ignored) {
            // already closed
        }
        mServer.stop(0);
        mTlsServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Start command: {@code backend.StandInServer [store.json] [port]}; runs until killed. */
    public static void main(String[] args) throws IOException, InterruptedException {
        Path store = Paths.get(args.length > 0 ? args[0] : "stubs/backend/sample-store.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StandInServer server = start(store, port);
        System.out.println("Stand-in server at " + server.getBaseUrl() + " (store " + store.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ store

    synchronized JsonObject store() throws IOException {
        loadStore();
        return mStore;
    }

    private synchronized void loadStore() throws IOException {
        long modified = Files.getLastModifiedTime(mStorePath).toMillis();
        if (mStore == null || modified != mStoreModified) {
            String text = new String(Files.readAllBytes(mStorePath), StandardCharsets.UTF_8);
            JsonElement parsed = new JsonParser().parse(text);
            if (!parsed.isJsonObject()) {
                throw new IOException("The store " + mStorePath + " is not a JSON object");
            }
            mStore = parsed.getAsJsonObject();
            mStoreModified = modified;
        }
    }

    /** Writes the store (as changed by an area) back to its file. */
    synchronized void save() throws IOException {
        Files.write(mStorePath, GSON.toJson(mStore).getBytes(StandardCharsets.UTF_8));
        mStoreModified = Files.getLastModifiedTime(mStorePath).toMillis();
    }

    JsonObject app(String appId) throws IOException, RpcError {
        JsonObject apps = object(store(), "apps");
        if (appId == null || apps == null || !apps.has(appId) || !apps.get(appId).isJsonObject()) {
            throw new RpcError(404, "Unknown app " + appId);
        }
        return apps.getAsJsonObject(appId);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            List<String> segments = new ArrayList<>();
            for (String segment : uri.getRawPath().split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(decode(segment));
                }
            }
            String appId = exchange.getRequestHeaders().getFirst(HEADER_APP_ID);
            int kind = -1;
            if (segments.size() >= 3 && "api".equals(segments.get(0))) {
                appId = segments.get(1);
                kind = "rpc".equals(segments.get(2)) ? 0 : "rest".equals(segments.get(2)) ? 1 : -1;
            }
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> query = parseQuery(uri.getRawQuery());
            if (kind == 0 || (kind == -1 && "POST".equals(exchange.getRequestMethod()) && looksLikeRpc(body))) {
                handleRpc(exchange, appId, segments, body);
            } else if (kind == 1) {
                handleRest(exchange, appId, segments.subList(3, segments.size()), query, body);
            } else {
                boolean api = segments.size() >= 2 && "api".equals(segments.get(0));
                Call call = new Call(this, appId, null, new JsonArray(), exchange.getRequestMethod(), false,
                        api ? segments.subList(2, segments.size()) : segments, query, body, exchange.getRequestHeaders(),
                        exchange instanceof HttpsExchange);
                if (!handleByArea(exchange, call)) {
                    send(exchange, 404, error(404, "No such path: " + uri.getPath()));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, "Stand-in server failure: " + e));
        } finally {
            exchange.close();
        }
    }

    private boolean looksLikeRpc(byte[] body) {
        try {
            JsonElement parsed = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return parsed.isJsonObject() && parsed.getAsJsonObject().has("method");
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void handleRpc(HttpExchange exchange, String appId, List<String> segments, byte[] body) throws IOException {
        JsonElement id = JsonNull.INSTANCE;
        JsonObject answer = new JsonObject();
        try {
            JsonElement parsed;
            try {
                parsed = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw new RpcError(-32700, "The request body is not JSON");
            }
            if (!parsed.isJsonObject()) {
                throw new RpcError(-32600, "The request body is not a JSON object");
            }
            JsonObject request = parsed.getAsJsonObject();
            if (request.has("id")) {
                id = request.get("id");
            }
            String method = request.has("method") && request.get("method").isJsonPrimitive()
                    ? request.get("method").getAsString()
                    : (segments.isEmpty() ? null : segments.get(segments.size() - 1));
            JsonArray params = request.has("params") && request.get("params").isJsonArray()
                    ? request.getAsJsonArray("params") : new JsonArray();
            String headerLocale = exchange.getRequestHeaders().getFirst(HEADER_LOCALE);
            JsonElement result = rpc(appId, method, params, headerLocale);
            for (int i = 0; result == Area.NOT_MINE && i < mAreas.size(); i++) {
                result = mAreas.get(i).rpc(new Call(this, appId, method, params, "POST", false, segments,
                        new LinkedHashMap<String, String>(), body, exchange.getRequestHeaders(), exchange instanceof HttpsExchange));
            }
            if (result == Area.NOT_MINE) {
                throw new RpcError(-32601, "Unknown method " + method);
            }
            answer.add("result", result == null ? JsonNull.INSTANCE : result);
            answer.add("error", JsonNull.INSTANCE);
        } catch (RpcError e) {
            answer.add("result", JsonNull.INSTANCE);
            answer.add("error", e.toJson());
        }
        answer.add("id", id);
        send(exchange, 200, answer);
    }

    private JsonElement rpc(String appId, String method, JsonArray params, String headerLocale)
            throws IOException, RpcError {
        if (method == null) {
            throw new RpcError(-32600, "No method named");
        }
        switch (method) {
            case "getLocaleList":
                return getLocaleList(app(appId));
            case "getStatus":
                return getStatus(app(appId), string(params, 0), number(params, 1), number(params, 3));
            case "getDeltaDb":
                return getDeltaDb(app(appId), string(params, 0), number(params, 1));
            case "searchEvents":
                return searchEvents(app(appId), string(params, 0), headerLocale);
            case "getEvents":
                return getEvents(app(appId), params.size() > 0 ? params.get(0) : JsonNull.INSTANCE, headerLocale);
            case "getEventSynopsis":
                return getEventSynopsis(app(appId), string(params, 0), headerLocale);
            case "getEventInfo":
                return getEventInfo(app(appId), string(params, 0), headerLocale);
            case "verifyEventPassword":
                return verifyEventPassword(app(appId), string(params, 0), string(params, 1));
            default:
                return Area.NOT_MINE;
        }
    }

    private void handleRest(HttpExchange exchange, String appId, List<String> path, Map<String, String> query,
                            byte[] body) throws IOException {
        try {
            JsonObject app = app(appId);
            if ("GET".equals(exchange.getRequestMethod()) && path.size() == 1 && "disclaimer".equals(path.get(0))) {
                String locale = query.containsKey("locale") ? query.get("locale")
                        : exchange.getRequestHeaders().getFirst(HEADER_LOCALE);
                JsonObject disclaimer = getDisclaimer(app, locale);
                if (disclaimer == null) {
                    send(exchange, 404, error(404, "No disclaimer for " + appId));
                } else {
                    send(exchange, 200, disclaimer);
                }
                return;
            }
            Call call = new Call(this, appId, null, new JsonArray(), exchange.getRequestMethod(), true, path, query, body,
                    exchange.getRequestHeaders(), exchange instanceof HttpsExchange);
            if (!handleByArea(exchange, call)) {
                send(exchange, 404, error(404, "No REST resource " + exchange.getRequestMethod() + " " + String.join("/", path)));
            }
        } catch (RpcError e) {
            send(exchange, e.code >= 400 && e.code < 600 ? e.code : 400, e.toJson());
        }
    }

    /** Lets the areas answer a plain HTTP request; false when none serves it. */
    private boolean handleByArea(HttpExchange exchange, Call call) throws IOException {
        try {
            for (Area area : mAreas) {
                Area.Reply reply = area.http(call);
                if (reply != null) {
                    send(exchange, reply);
                    return true;
                }
            }
            return false;
        } catch (RpcError e) {
            send(exchange, e.code >= 400 && e.code < 600 ? e.code : 400, e.toJson());
            return true;
        }
    }

    // ------------------------------------------------------------------ calls

    private JsonElement getLocaleList(JsonObject app) {
        JsonObject result = new JsonObject();
        JsonArray locales = app.has("locales") && app.get("locales").isJsonArray()
                ? app.getAsJsonArray("locales") : new JsonArray();
        result.add("locales", locales.deepCopy());
        return result;
    }

    private JsonElement getStatus(JsonObject app, String locale, long lastServerUpdate, long lastPackageUpdate) {
        long newest = 0;
        int changed = 0;
        for (RowRef ref : rows(app, locale)) {
            long updated = updatedOf(ref.row);
            newest = Math.max(newest, updated);
            if (isChanged(updated, lastServerUpdate)) {
                changed++;
            }
        }
        JsonObject result = new JsonObject();
        JsonObject version = object(app, "version");
        if (version != null) {
            JsonObject versionData = new JsonObject();
            versionData.add("latestVersion", version.has("latestVersion") ? version.get("latestVersion") : JsonNull.INSTANCE);
            if (version.has("status")) {
                versionData.add("status", version.get("status"));
            }
            versionData.addProperty("updateRequired", version.has("updateRequired") && version.get("updateRequired").getAsBoolean());
            result.add("version", versionData);
        }
        JsonObject data = new JsonObject();
        data.addProperty("updateAvailable", changed > 0);
        data.addProperty("lastUpdate", newest);
        data.addProperty("rowCount", changed);
        result.add("data", data);

        JsonObject pkg = object(app, "package");
        long packageUpdate = pkg != null && pkg.has("lastUpdate") ? pkg.get("lastUpdate").getAsLong() : 0;
        JsonObject packageData = new JsonObject();
        packageData.addProperty("updateAvailable", packageUpdate > lastPackageUpdate);
        packageData.addProperty("lastUpdate", packageUpdate);
        result.add("package", packageData);
        return result;
    }

    private JsonElement getDeltaDb(JsonObject app, String locale, long lastServerUpdate) {
        JsonObject result = new JsonObject();
        for (RowRef ref : rows(app, locale)) {
            if (!isChanged(updatedOf(ref.row), lastServerUpdate)) {
                continue;
            }
            JsonObject db = result.has(ref.database) ? result.getAsJsonObject(ref.database) : new JsonObject();
            result.add(ref.database, db);
            JsonArray table = db.has(ref.table) ? db.getAsJsonArray(ref.table) : new JsonArray();
            db.add(ref.table, table);
            table.add(publicColumns(ref.row));
        }
        return result;
    }

    private JsonElement searchEvents(JsonObject app, String text, String locale) {
        String needle = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (JsonObject row : containerEvents(app, locale)) {
            String name = row.has("name") && row.get("name").isJsonPrimitive() ? row.get("name").getAsString() : "";
            if (isActive(row) && (needle.isEmpty() || name.toLowerCase(Locale.ROOT).contains(needle))) {
                result.add(publicColumns(row));
            }
        }
        return result;
    }

    private JsonElement getEvents(JsonObject app, JsonElement appIds, String locale) {
        List<String> wanted = new ArrayList<>();
        if (appIds.isJsonArray()) {
            for (JsonElement element : appIds.getAsJsonArray()) {
                if (element.isJsonPrimitive()) {
                    wanted.add(element.getAsString());
                }
            }
        } else if (appIds.isJsonPrimitive()) {
            wanted.addAll(Arrays.asList(appIds.getAsString().split(",")));
        }
        JsonArray result = new JsonArray();
        for (JsonObject row : containerEvents(app, locale)) {
            if (wanted.contains(appIdOf(row))) {
                result.add(publicColumns(row));
            }
        }
        return result;
    }

    private JsonElement getEventSynopsis(JsonObject app, String key, String locale) {
        String wanted = key == null ? "" : key.trim();
        if (wanted.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        for (JsonObject row : containerEvents(app, locale)) {
            String pin = row.has(META_PIN) ? row.get(META_PIN).getAsString() : null;
            if (wanted.equalsIgnoreCase(pin) || wanted.equals(appIdOf(row))) {
                return publicColumns(row);
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement getEventInfo(JsonObject app, String url, String locale) {
        if (url == null || url.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        List<String> tokens = new ArrayList<>();
        for (String token : url.split("[/?&=#]")) {
            if (!token.isEmpty()) {
                tokens.add(decode(token));
            }
        }
        for (JsonObject row : containerEvents(app, locale)) {
            if (appIdOf(row) != null && tokens.contains(appIdOf(row))) {
                return publicColumns(row);
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement verifyEventPassword(JsonObject app, String appId, String password) throws RpcError {
        for (JsonObject row : containerEvents(app, null)) {
            if (appId != null && appId.equals(appIdOf(row))) {
                String expected = row.has(META_PASSWORD) && !row.get(META_PASSWORD).isJsonNull()
                        ? row.get(META_PASSWORD).getAsString() : "";
                return new JsonPrimitive(expected.isEmpty() || expected.equals(password));
            }
        }
        throw new RpcError(404, "Unknown event " + appId);
    }

    private JsonObject getDisclaimer(JsonObject app, String locale) {
        if (!app.has("disclaimers") || !app.get("disclaimers").isJsonArray()) {
            return null;
        }
        JsonObject chosen = null;
        for (JsonElement element : app.getAsJsonArray("disclaimers")) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject candidate = element.getAsJsonObject();
            String candidateLocale = candidate.has("locale") ? candidate.get("locale").getAsString() : null;
            if (locale != null && locale.equals(candidateLocale)) {
                chosen = candidate;
                break;
            }
            if (chosen == null || (candidateLocale == null && chosen.has("locale"))) {
                chosen = candidate;
            }
        }
        if (chosen == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("disclaimerId", chosen.get("disclaimerId"));
        answer.add("title", chosen.has("title") ? chosen.get("title") : new JsonPrimitive(""));
        answer.add("body", chosen.has("body") ? chosen.get("body") : new JsonPrimitive(""));
        answer.addProperty("required", chosen.has("required") && chosen.get("required").getAsBoolean());
        answer.addProperty("lastUpdate", chosen.has("updated") ? chosen.get("updated").getAsLong() : 0);
        return answer;
    }

    // ------------------------------------------------------------------ rows

    static final class RowRef {
        final String database;
        final String table;
        final JsonObject row;

        RowRef(String database, String table, JsonObject row) {
            this.database = database;
            this.table = table;
            this.row = row;
        }
    }

    /** Every row of the app's databases that belongs to the locale (rows without @locale: all). */
    List<RowRef> rows(JsonObject app, String locale) {
        List<RowRef> rows = new ArrayList<>();
        JsonObject databases = object(app, "databases");
        if (databases == null) {
            return rows;
        }
        for (Map.Entry<String, JsonElement> database : databases.entrySet()) {
            if (!database.getValue().isJsonObject()) {
                continue;
            }
            for (Map.Entry<String, JsonElement> table : database.getValue().getAsJsonObject().entrySet()) {
                if (!table.getValue().isJsonArray()) {
                    continue;
                }
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    if (row.isJsonObject() && belongsTo(row.getAsJsonObject(), locale)) {
                        rows.add(new RowRef(database.getKey(), table.getKey(), row.getAsJsonObject()));
                    }
                }
            }
        }
        return rows;
    }

    List<JsonObject> containerEvents(JsonObject app, String locale) {
        JsonObject where = object(app, "containerEvents");
        String database = where != null && where.has("database") ? where.get("database").getAsString() : DEFAULT_EVENT_DB;
        String table = where != null && where.has("table") ? where.get("table").getAsString() : DEFAULT_EVENT_TABLE;
        List<JsonObject> events = new ArrayList<>();
        for (RowRef ref : rows(app, locale)) {
            if (ref.database.equals(database) && ref.table.equals(table)) {
                events.add(ref.row);
            }
        }
        return events;
    }

    private static boolean belongsTo(JsonObject row, String locale) {
        if (locale == null || locale.isEmpty() || !row.has(META_LOCALE) || row.get(META_LOCALE).isJsonNull()) {
            return true;
        }
        return locale.equals(row.get(META_LOCALE).getAsString());
    }

    private static boolean isChanged(long updated, long lastServerUpdate) {
        return lastServerUpdate <= 0 || updated > lastServerUpdate;
    }

    private static long updatedOf(JsonObject row) {
        return row.has(META_UPDATED) && !row.get(META_UPDATED).isJsonNull() ? row.get(META_UPDATED).getAsLong() : 0;
    }

    private static boolean isActive(JsonObject row) {
        if (!row.has("isActive") || row.get("isActive").isJsonNull()) {
            return true;
        }
        JsonPrimitive active = row.getAsJsonPrimitive("isActive");
        return active.isBoolean() ? active.getAsBoolean() : !"0".equals(active.getAsString());
    }

    static String appIdOf(JsonObject row) {
        return row.has("appId") && !row.get("appId").isJsonNull() ? row.get("appId").getAsString() : null;
    }

    /** The row without its meta keys: what the app stores. */
    static JsonObject publicColumns(JsonObject row) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> column : row.entrySet()) {
            if (!column.getKey().startsWith(META_PREFIX)) {
                copy.add(column.getKey(), column.getValue().deepCopy());
            }
        }
        return copy;
    }

    // ------------------------------------------------------------------ helpers

    static final class RpcError extends Exception {
        final int code;
        /** The error's "params" (what the app reads as the error's data), empty by default. */
        final JsonArray params;

        RpcError(int code, String message) {
            this(code, message, new JsonArray());
        }

        RpcError(int code, String message, JsonArray params) {
            super(message);
            this.code = code;
            this.params = params;
        }

        JsonObject toJson() {
            JsonObject error = error(code, getMessage());
            error.add("params", params);
            return error;
        }
    }

    static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("params", new JsonArray());
        return error;
    }

    static JsonObject object(JsonObject parent, String key) {
        return parent != null && parent.has(key) && parent.get(key).isJsonObject() ? parent.getAsJsonObject(key) : null;
    }

    static String string(JsonArray params, int index) {
        if (params.size() <= index || params.get(index).isJsonNull()) {
            return null;
        }
        JsonElement param = params.get(index);
        return param.isJsonPrimitive() ? param.getAsString() : param.toString();
    }

    private static long number(JsonArray params, int index) {
        String text = string(params, index);
        if (text == null || text.isEmpty()) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) {
                query.put(decode(pair), "");
            } else {
                query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, Area.Reply.json(status, body));
    }

    /** Sends the reply; in a JSON answer, {serverUrl} stands for this server's base URL. */
    private void send(HttpExchange exchange, Area.Reply reply) throws IOException {
        byte[] bytes = reply.body;
        if (reply.contentType.startsWith("application/json")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace(SERVER_URL, getBaseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (String[] header : reply.headers) {
            exchange.getResponseHeaders().add(header[0], header[1]);
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
