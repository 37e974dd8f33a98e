package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN back end (see StandInServer): one request as an Area sees it, with the store it is
 * answered from. For an RPC: method and params. For plain HTTP: httpMethod, path (the segments
 * after /api/&lt;appId&gt;/rest/ for REST, after /api/&lt;appId&gt;/ for other app paths, else the
 * whole path), query and body. Areas that change the store call save() afterwards.
 */
final class Call {
    final StandInServer server;
    final String appId;
    final String method;
    final JsonArray params;
    final String httpMethod;
    final boolean rest;
    final List<String> path;
    final Map<String, String> query;
    final byte[] body;
    final Headers headers;
    /** Whether the request came over https. */
    final boolean tls;

    Call(StandInServer server, String appId, String method, JsonArray params, String httpMethod, boolean rest,
         List<String> path, Map<String, String> query, byte[] body, Headers headers, boolean tls) {
        this.server = server;
        this.appId = appId;
        this.method = method;
        this.params = params;
        this.httpMethod = httpMethod;
        this.rest = rest;
        this.path = path;
        this.query = query;
        this.body = body;
        this.headers = headers;
        this.tls = tls;
    }

    /** The app's entry in the store ("apps".appId); 404 when there is none. */
    JsonObject app() throws IOException, StandInServer.RpcError {
        return server.app(appId);
    }

    /** The whole store (changes are kept by save()). */
    JsonObject store() throws IOException {
        return server.store();
    }

    /** Writes the store back to its file. */
    void save() throws IOException {
        server.save();
    }

    /** The rows of one of the app's tables, created empty when missing (ConferenceDB, UserInfoDB...). */
    JsonArray table(String database, String table) throws IOException, StandInServer.RpcError {
        JsonObject app = app();
        JsonObject databases = child(app, "databases");
        JsonObject db = child(databases, database);
        if (!db.has(table) || !db.get(table).isJsonArray()) {
            db.add(table, new JsonArray());
        }
        return db.getAsJsonArray(table);
    }

    /** The rows of the table whose column equals the value. */
    List<JsonObject> rows(String database, String table, String column, String value) throws IOException, StandInServer.RpcError {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : table(database, table)) {
            if (row.isJsonObject() && value != null && value.equals(text(row.getAsJsonObject(), column))) {
                found.add(row.getAsJsonObject());
            }
        }
        return found;
    }

    /**
     * The attendee of a session token that the log-on gave out (the app's "people"."tokens" entry
     * of kind "session", see PeopleArea), or null.
     */
    String sessionAttendee(String token) throws IOException, StandInServer.RpcError {
        JsonObject people = StandInServer.object(app(), "people");
        JsonElement tokens = people != null ? people.get("tokens") : null;
        if (token != null && tokens != null && tokens.isJsonArray()) {
            for (JsonElement entry : tokens.getAsJsonArray()) {
                JsonObject issued = entry.getAsJsonObject();
                if (token.equals(text(issued, "token")) && "session".equals(text(issued, "kind"))) {
                    return text(issued, "attendeeId");
                }
            }
        }
        return null;
    }

    /** The attendee of a session token the log-on gave out; error 401 when it is none. */
    String loggedOnAttendee(String token) throws IOException, StandInServer.RpcError {
        String attendeeId = sessionAttendee(token);
        if (attendeeId == null) {
            throw new StandInServer.RpcError(401, "Not logged on");
        }
        return attendeeId;
    }

    /** The request body as text. */
    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The RPC parameter as text (null when absent). */
    String param(int index) {
        return StandInServer.string(params, index);
    }

    /** The server's base URL, as the app reaches it. */
    String baseUrl() {
        return server.getBaseUrl();
    }

    static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    /** A column's value as text, null when absent or null. */
    static String text(JsonObject row, String column) {
        return row.has(column) && !row.get(column).isJsonNull()
                ? (row.get(column).isJsonPrimitive() ? row.get(column).getAsString() : row.get(column).toString()) : null;
    }
}
