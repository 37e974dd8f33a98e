package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * STAND-IN back end (see StandInServer): the calls of log-on, sign-up, password, single sign-on,
 * log-out, attendees and profiles (issue L/A jobs). Everything lives in the app's "people" entry
 * of the store and in its ConferenceDB.Attendees rows:
 * <pre>
 * "people": {
 *   "users": [ {"username", "password", "attendeeId", "needChangePassword": bool, "tempPassword"} ],
 *   "passwordRules": {"minLength": 8, "oneLowerCase": 1, ...},
 *   "tokens": [ {"token", "username", "attendeeId", "kind": "session|temporary|sso|saml"} ],
 *   "outbox": [ {"to", "subject", "body"} ],       (mails the server "sent")
 *   "optIn": {"title", "statement"}, "optInAnswers": {attendeeId: accepted}
 * }
 * </pre>
 * <ul>
 * <li>RPC login [user, password|temporary password|sso token|saml token, full, "QP"|"SAML"] →
 * {"attendee": row, "token", "needChangePassword": "1"|"0", "ssoToken"}; a wrong pair → error 401.
 * A container's users need no attendee row: their attendee is {"attendeeId"}.</li>
 * <li>RPC logout [token] → true (the token is forgotten).</li>
 * <li>RPC generateTempPassword [email, locale, isReset] → true, a temporary password mailed to an
 * account or an attendee of that address; unknown → error 404.</li>
 * <li>RPC getPasswordRules [temporary token] → the rules; updatePassword [temporary token,
 * password] → {"token", "ssoToken", "attendee": {"attendeeId"}}, or error 400 whose params[0] lists
 * the broken rules.</li>
 * <li>RPC updateAttendeeProfile [token, {column: value}], removeAttendeeProfilePhoto [token] → true,
 * the user's Attendees row changed.</li>
 * <li>REST GET registeredUsernames/{email}: 200 account, 403 attendee without account, 404 unknown,
 * 400 not an e-mail address. GET passwordRules. POST attendees {firstName, lastName, email,
 * password} → {"attendeeID"}, 400 (rules or fields), 403 (no self sign-up), 409 (exists).
 * GET attendees/{id} (X-QM-Session of that attendee) → its privacy flags.</li>
 * <li>REST GET optIn (X-QM-Session) → the app's "people.optIn" statement {"title", "statement"} with
 * "submitted" (the user answered before), 400 when there is none; POST optIn {"accepted"} keeps the
 * answer in "people.optInAnswers".</li>
 * <li>POST /api/&lt;appId&gt;/photos (multipart: authenticationToken, media) → {"result": {"url"}},
 * the photo kept in the app's files; over https only (403 over http).</li>
 * <li>GET rest/component/sso/saml/authenticate: the single sign-on page; POSTing its form with a
 * right pair sets the cookies ssoQmName and ssoQmToken (a one-time SAML token for login).</li>
 * </ul>
 */
final class PeopleArea implements Area {

    static final String[] RULES = {"minLength", "oneLowerCase", "oneUpperCase", "oneDigit",
            "oneSpecialCharacter", "cannotContainUserName"};
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String[] PRIVACY = {"publish", "allowEmail", "allowMessage", "allowPhone"};

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        if (call.method == null) {
            return NOT_MINE;
        }
        switch (call.method) {
            case "login":
                return login(call);
            case "logout":
                tokens(call).remove(findToken(call, call.param(0), null));
                call.save();
                return new JsonPrimitive(true);
            case "generateTempPassword":
                return generateTempPassword(call);
            case "getPasswordRules":
                user(call, tokenOf(call, call.param(0), "temporary"));
                return rules(call).deepCopy();
            case "updatePassword":
                return updatePassword(call);
            case "updateAttendeeProfile":
                return updateProfile(call);
            case "removeAttendeeProfilePhoto":
                return removePhoto(call);
            default:
                return NOT_MINE;
        }
    }

    @Override
    public Reply http(Call call) throws IOException, StandInServer.RpcError {
        List<String> path = call.path;
        if (!call.rest) {
            return path.size() == 1 && "photos".equals(path.get(0)) && "POST".equals(call.httpMethod)
                    ? uploadPhoto(call) : null;
        }
        boolean get = "GET".equals(call.httpMethod);
        if (get && path.size() == 2 && "registeredUsernames".equals(path.get(0))) {
            return Reply.json(registeredStatus(call, path.get(1)), new JsonObject());
        }
        if (get && path.size() == 1 && "passwordRules".equals(path.get(0))) {
            return Reply.json(200, rules(call).deepCopy());
        }
        if ("POST".equals(call.httpMethod) && path.size() == 1 && "attendees".equals(path.get(0))) {
            return signUp(call);
        }
        if (get && path.size() == 2 && "attendees".equals(path.get(0))) {
            return privacy(call, path.get(1));
        }
        if (path.size() == 1 && "optIn".equals(path.get(0))) {
            return optIn(call);
        }
        if (path.size() == 4 && "component".equals(path.get(0)) && "saml".equals(path.get(2))
                && "authenticate".equals(path.get(3))) {
            return samlPage(call);
        }
        return null;
    }

    // ------------------------------------------------------------------ log-on

    private JsonElement login(Call call) throws IOException, StandInServer.RpcError {
        JsonObject user = findUser(call, call.param(0));
        String secret = call.param(1);
        boolean saml = "SAML".equals(call.param(3));
        if (user == null || secret == null || secret.isEmpty()) {
            throw new StandInServer.RpcError(401, "Invalid user name or password");
        }
        String username = Call.text(user, "username");
        boolean temporary = false;
        JsonObject used = null;
        boolean right;
        if (saml) {
            used = findToken(call, secret, "saml");
            right = used != null && username.equalsIgnoreCase(Call.text(used, "username"));
        } else if (secret.equals(Call.text(user, "password"))) {
            right = true;
            temporary = user.has("needChangePassword") && user.get("needChangePassword").getAsBoolean();
        } else if (secret.equals(Call.text(user, "tempPassword"))) {
            right = true;
            temporary = true;
        } else {
            used = findSsoToken(call, secret);
            right = used != null && username.equalsIgnoreCase(Call.text(used, "username"));
        }
        if (!right) {
            throw new StandInServer.RpcError(401, "Invalid user name or password");
        }
        if (saml) {
            tokens(call).remove(used);
        }
        JsonObject result = new JsonObject();
        result.add("attendee", attendeeOf(call, Call.text(user, "attendeeId")));
        result.addProperty("token", issue(call, user, temporary ? "temporary" : "session"));
        result.addProperty("needChangePassword", temporary ? "1" : "0");
        result.addProperty("ssoToken", issue(call, user, "sso"));
        call.save();
        return result;
    }

    /** The attendee's row as the app stores it; a container's users have only their id. */
    private JsonObject attendeeOf(Call call, String attendeeId) throws IOException, StandInServer.RpcError {
        if (!call.app().has("containerEvents")) {
            List<JsonObject> rows = call.rows("ConferenceDB", "Attendees", "attendeeId", attendeeId);
            if (rows.isEmpty()) {
                throw new StandInServer.RpcError(404, "No attendee " + attendeeId);
            }
            return StandInServer.publicColumns(rows.get(0));
        }
        JsonObject attendee = new JsonObject();
        attendee.addProperty("attendeeId", attendeeId);
        return attendee;
    }

    private JsonElement generateTempPassword(Call call) throws IOException, StandInServer.RpcError {
        String email = call.param(0) == null ? "" : call.param(0).trim();
        if (!EMAIL.matcher(email).matches()) {
            throw new StandInServer.RpcError(400, "Not an e-mail address: " + email);
        }
        JsonObject user = findUser(call, email);
        if (user == null) {
            JsonObject attendee = attendeeByEmail(call, email);
            if (attendee == null) {
                throw new StandInServer.RpcError(404, "No account for " + email);
            }
            user = new JsonObject();
            user.addProperty("username", email);
            user.addProperty("attendeeId", Call.text(attendee, "attendeeId"));
            users(call).add(user);
        }
        String password = "T" + UUID.randomUUID().toString().substring(0, 8);
        user.addProperty("tempPassword", password);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", email);
        mail.addProperty("subject", "Your temporary password");
        mail.addProperty("body", password);
        array(people(call), "outbox").add(mail);
        call.save();
        return new JsonPrimitive(true);
    }

    private JsonElement updatePassword(Call call) throws IOException, StandInServer.RpcError {
        JsonObject token = tokenOf(call, call.param(0), "temporary");
        JsonObject user = user(call, token);
        String password = call.param(1) == null ? "" : call.param(1);
        JsonArray broken = brokenRules(rules(call), password, Call.text(user, "username"));
        if (broken.size() > 0) {
            JsonArray params = new JsonArray();
            params.add(broken);
            throw new StandInServer.RpcError(400, "The password breaks the rules", params);
        }
        user.addProperty("password", password);
        user.addProperty("needChangePassword", false);
        user.remove("tempPassword");
        tokens(call).remove(token);
        JsonObject result = new JsonObject();
        result.addProperty("token", issue(call, user, "session"));
        result.addProperty("ssoToken", issue(call, user, "sso"));
        JsonObject attendee = new JsonObject();
        attendee.addProperty("attendeeId", Call.text(user, "attendeeId"));
        result.add("attendee", attendee);
        call.save();
        return result;
    }

    static JsonArray brokenRules(JsonObject rules, String password, String username) {
        JsonArray broken = new JsonArray();
        for (String rule : RULES) {
            int value = rules.has(rule) ? rules.get(rule).getAsInt() : 0;
            boolean ok = value <= 0
                    || ("minLength".equals(rule) && password.length() >= value)
                    || ("oneLowerCase".equals(rule) && password.matches(".*[a-z].*"))
                    || ("oneUpperCase".equals(rule) && password.matches(".*[A-Z].*"))
                    || ("oneDigit".equals(rule) && password.matches(".*[0-9].*"))
                    || ("oneSpecialCharacter".equals(rule) && password.matches("(?s).*(_|[^\\w]).*"))
                    || ("cannotContainUserName".equals(rule) && (username == null
                    || !password.toLowerCase(Locale.ROOT).contains(username.toLowerCase(Locale.ROOT))));
            if (!ok) {
                broken.add(rule);
            }
        }
        return broken;
    }

    // ------------------------------------------------------------------ profile

    private JsonElement updateProfile(Call call) throws IOException, StandInServer.RpcError {
        JsonObject row = myRow(call, call.param(0));
        JsonElement changes = call.params.size() > 1 ? call.params.get(1) : new JsonObject();
        if (changes.isJsonPrimitive()) {
            changes = new JsonParser().parse(changes.getAsString());
        }
        for (Map.Entry<String, JsonElement> change : changes.getAsJsonObject().entrySet()) {
            String column = change.getKey();
            if (!row.has(column) || "attendeeId".equals(column) || column.startsWith("@")) {
                throw new StandInServer.RpcError(400, "Unknown profile field " + column);
            }
            JsonElement value = change.getValue();
            boolean number = row.get(column).isJsonPrimitive() && row.get(column).getAsJsonPrimitive().isNumber();
            row.add(column, number && !value.isJsonNull() ? new JsonPrimitive(Integer.parseInt(value.getAsString())) : value);
        }
        touch(call, row);
        return new JsonPrimitive(true);
    }

    private JsonElement removePhoto(Call call) throws IOException, StandInServer.RpcError {
        JsonObject row = myRow(call, call.param(0));
        for (String column : new String[] {"smallImageUrl", "mediumImageUrl", "largeImageUrl"}) {
            row.addProperty(column, "");
        }
        JsonObject files = StandInServer.object(call.app(), "files");
        if (files != null) {
            files.remove(photoName(row));
        }
        touch(call, row);
        return new JsonPrimitive(true);
    }

    private Reply uploadPhoto(Call call) throws IOException, StandInServer.RpcError {
        if (!call.tls) {
            return Reply.json(403, StandInServer.error(403, "Photos are uploaded over https only"));
        }
        String type = call.headers.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return Reply.json(400, StandInServer.error(400, "Not a multipart form"));
        }
        Map<String, String> parts = multipart(call.body, type.substring(at + "boundary=".length()));
        if (!parts.containsKey("media")) {
            return Reply.json(400, StandInServer.error(400, "No media"));
        }
        JsonObject row = myRow(call, parts.get("authenticationToken"));
        String name = photoName(row);
        JsonObject files = Call.child(call.app(), "files");
        files.addProperty(name, "base64:" + Base64.getEncoder().encodeToString(
                parts.get("media").getBytes(StandardCharsets.ISO_8859_1)));
        String url = StandInServer.SERVER_URL + "/api/" + call.appId + "/files/" + name;
        for (String column : new String[] {"smallImageUrl", "mediumImageUrl", "largeImageUrl"}) {
            row.addProperty(column, url);
        }
        touch(call, row);
        JsonObject result = new JsonObject();
        result.addProperty("url", url);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return Reply.json(200, answer);
    }

    private static String photoName(JsonObject row) {
        return "photos/" + Call.text(row, "attendeeId") + ".jpg";
    }

    /** The form's parts by name, as ISO-8859-1 text (so a file's bytes are kept). */
    private static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            parts.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return parts;
    }

    private static void touch(Call call, JsonObject row) throws IOException {
        row.addProperty(StandInServer.META_UPDATED, System.currentTimeMillis());
        call.save();
    }

    /** The Attendees row of the user whose session the token is. */
    private JsonObject myRow(Call call, String token) throws IOException, StandInServer.RpcError {
        JsonObject session = tokenOf(call, token, "session");
        List<JsonObject> rows = call.rows("ConferenceDB", "Attendees", "attendeeId", Call.text(session, "attendeeId"));
        if (rows.isEmpty()) {
            throw new StandInServer.RpcError(404, "No attendee " + Call.text(session, "attendeeId"));
        }
        return rows.get(0);
    }

    // ------------------------------------------------------------------ REST

    private int registeredStatus(Call call, String email) throws IOException, StandInServer.RpcError {
        if (!EMAIL.matcher(email).matches()) {
            return 400;
        }
        JsonObject user = findUser(call, email);
        if (user != null && Call.text(user, "password") != null) {
            return 200;
        }
        return user != null || attendeeByEmail(call, email) != null ? 403 : 404;
    }

    private Reply signUp(Call call) throws IOException, StandInServer.RpcError {
        JsonObject form;
        try {
            form = new JsonParser().parse(call.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.json(400, StandInServer.error(400, "Not a JSON object"));
        }
        String email = Call.text(form, "email");
        String password = Call.text(form, "password");
        if (!"true".equalsIgnoreCase(logonField(call, "allowSelfSignUp"))) {
            return Reply.json(403, StandInServer.error(403, "Self sign-up is closed"));
        }
        if (email == null || !EMAIL.matcher(email).matches() || password == null
                || Call.text(form, "firstName") == null || Call.text(form, "lastName") == null
                || brokenRules(rules(call), password, email).size() > 0) {
            return Reply.json(400, StandInServer.error(400, "Invalid fields or password"));
        }
        if (findUser(call, email) != null || attendeeByEmail(call, email) != null) {
            return Reply.json(409, StandInServer.error(409, email + " is registered"));
        }
        String attendeeId = "a-" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject row = new JsonObject();
        row.addProperty(StandInServer.META_UPDATED, System.currentTimeMillis());
        row.addProperty("attendeeId", attendeeId);
        row.addProperty("firstName", Call.text(form, "firstName"));
        row.addProperty("lastName", Call.text(form, "lastName"));
        row.addProperty("email", email);
        for (String flag : PRIVACY) {
            row.addProperty(flag, 1);
        }
        row.addProperty("isActive", 1);
        call.table("ConferenceDB", "Attendees").add(row);
        JsonObject user = new JsonObject();
        user.addProperty("username", email);
        user.addProperty("password", password);
        user.addProperty("attendeeId", attendeeId);
        users(call).add(user);
        call.save();
        JsonObject answer = new JsonObject();
        answer.addProperty("attendeeID", attendeeId);
        return Reply.json(200, answer);
    }

    private Reply privacy(Call call, String attendeeId) throws IOException, StandInServer.RpcError {
        JsonObject session = findToken(call, call.headers.getFirst("X-QM-Session"), "session");
        if (session == null || !attendeeId.equals(Call.text(session, "attendeeId"))) {
            return Reply.json(403, StandInServer.error(403, "Not the session of " + attendeeId));
        }
        JsonObject row = myRow(call, Call.text(session, "token"));
        JsonObject answer = new JsonObject();
        answer.addProperty("attendeeId", attendeeId);
        for (String flag : PRIVACY) {
            answer.addProperty(flag, row.has(flag) ? row.get(flag).getAsInt() : 0);
        }
        return Reply.json(200, answer);
    }

    private Reply optIn(Call call) throws IOException, StandInServer.RpcError {
        JsonObject session = findToken(call, call.headers.getFirst("X-QM-Session"), "session");
        JsonObject statement = StandInServer.object(people(call), "optIn");
        if (session == null) {
            return Reply.json(403, StandInServer.error(403, "No session"));
        }
        if (statement == null) {
            return Reply.json(400, StandInServer.error(400, "No opt-in statement"));
        }
        JsonObject answers = Call.child(people(call), "optInAnswers");
        String attendeeId = Call.text(session, "attendeeId");
        if ("POST".equals(call.httpMethod)) {
            answers.add(attendeeId, new JsonParser().parse(call.bodyText()).getAsJsonObject().get("accepted"));
            call.save();
            return Reply.json(200, new JsonObject());
        }
        JsonObject answer = statement.deepCopy();
        answer.addProperty("submitted", answers.has(attendeeId));
        return Reply.json(200, answer);
    }

    private Reply samlPage(Call call) throws IOException, StandInServer.RpcError {
        String message = "";
        if ("POST".equals(call.httpMethod)) {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : call.bodyText().split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
            JsonObject user = findUser(call, form.get("username"));
            if (user != null && form.get("password") != null && form.get("password").equals(Call.text(user, "password"))) {
                String username = Call.text(user, "username");
                Reply reply = new Reply(200, html("<p>Signed in as " + username + ".</p>"), "text/html; charset=UTF-8");
                reply.headers.add(new String[] {"Set-Cookie", "ssoQmName=" + java.net.URLEncoder.encode(username, "UTF-8") + "; Path=/"});
                reply.headers.add(new String[] {"Set-Cookie", "ssoQmToken=" + issue(call, user, "saml") + "; Path=/"});
                call.save();
                return reply;
            }
            message = "<p>Wrong user name or password.</p>";
        }
        return new Reply(message.isEmpty() ? 200 : 401, html(message
                + "<form method=\"post\"><input name=\"username\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">Sign in</button></form>"), "text/html; charset=UTF-8");
    }

    private static byte[] html(String body) {
        return ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ store

    private static JsonObject people(Call call) throws IOException, StandInServer.RpcError {
        return Call.child(call.app(), "people");
    }

    private static JsonArray array(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonArray()) {
            parent.add(key, new JsonArray());
        }
        return parent.getAsJsonArray(key);
    }

    private static JsonArray users(Call call) throws IOException, StandInServer.RpcError {
        return array(people(call), "users");
    }

    private static JsonArray tokens(Call call) throws IOException, StandInServer.RpcError {
        return array(people(call), "tokens");
    }

    private static JsonObject rules(Call call) throws IOException, StandInServer.RpcError {
        return Call.child(people(call), "passwordRules");
    }

    private static String logonField(Call call, String name) throws IOException, StandInServer.RpcError {
        JsonObject configuration = StandInServer.object(call.app(), "configuration");
        if (configuration != null && configuration.has("components")) {
            for (JsonElement component : configuration.getAsJsonArray("components")) {
                JsonObject fields = StandInServer.object(component.getAsJsonObject(), "fields");
                if ("logon".equals(Call.text(component.getAsJsonObject(), "key")) && fields != null) {
                    return Call.text(fields, name);
                }
            }
        }
        return null;
    }

    private static JsonObject findUser(Call call, String username) throws IOException, StandInServer.RpcError {
        for (JsonElement user : users(call)) {
            if (username != null && username.trim().equalsIgnoreCase(Call.text(user.getAsJsonObject(), "username"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject attendeeByEmail(Call call, String email) throws IOException, StandInServer.RpcError {
        for (JsonElement row : call.table("ConferenceDB", "Attendees")) {
            if (email.equalsIgnoreCase(Call.text(row.getAsJsonObject(), "email"))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The token's entry (of that kind, when given), or null. */
    private static JsonObject findToken(Call call, String token, String kind) throws IOException, StandInServer.RpcError {
        for (JsonElement entry : tokens(call)) {
            JsonObject found = entry.getAsJsonObject();
            if (token != null && token.equals(Call.text(found, "token")) && (kind == null || kind.equals(Call.text(found, "kind")))) {
                return found;
            }
        }
        return null;
    }

    /** A single sign-on token that any app of the store (such as the container) issued. */
    private static JsonObject findSsoToken(Call call, String token) throws IOException {
        for (Map.Entry<String, JsonElement> app : StandInServer.object(call.store(), "apps").entrySet()) {
            JsonObject people = StandInServer.object(app.getValue().getAsJsonObject(), "people");
            for (JsonElement entry : people != null ? array(people, "tokens") : new JsonArray()) {
                if (token.equals(Call.text(entry.getAsJsonObject(), "token")) && "sso".equals(Call.text(entry.getAsJsonObject(), "kind"))) {
                    return entry.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject tokenOf(Call call, String token, String kind) throws IOException, StandInServer.RpcError {
        JsonObject found = findToken(call, token, kind);
        if (found == null) {
            throw new StandInServer.RpcError(401, "Not a valid " + kind + " token");
        }
        return found;
    }

    private static JsonObject user(Call call, JsonObject token) throws IOException, StandInServer.RpcError {
        JsonObject user = findUser(call, Call.text(token, "username"));
        if (user == null) {
            throw new StandInServer.RpcError(401, "No user " + Call.text(token, "username"));
        }
        return user;
    }

    private static String issue(Call call, JsonObject user, String kind) throws IOException, StandInServer.RpcError {
        JsonObject entry = new JsonObject();
        String token = kind + "-" + UUID.randomUUID();
        entry.addProperty("token", token);
        entry.addProperty("username", Call.text(user, "username"));
        entry.addProperty("attendeeId", Call.text(user, "attendeeId"));
        entry.addProperty("kind", kind);
        tokens(call).add(entry);
        return token;
    }
}
