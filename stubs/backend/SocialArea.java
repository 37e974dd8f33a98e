package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * STAND-IN back end (see StandInServer): the calls of likes, comments, galleries and photos,
 * speak-outs, content reports. Likes, comments and reports live in the app's "social" entry of the
 * store; photos and speak-outs are the app's ConferenceDB rows (Photos, SpeakOuts), which the
 * event's data updates also carry:
 * <pre>
 * "social": {
 *   "updated": epoch ms of the last change (the socialData time stamp),
 *   "likes":    [ {"type": "session|speaker|photo|exhibitor", "id", "attendeeId"} ],
 *   "comments": [ {"commentId", "type", "id", "attendeeId", "comment", "time": "yyyy-MM-dd'T'HH:mm:ssZ"} ],
 *   "flags":    [ {"type": "SocialComments|Photos|SpeakOuts", "id", "attendeeId"} ]
 * }
 * </pre>
 * The caller is the attendee of a session token (Call.sessionAttendee): the RPC's first parameter,
 * or the X-QM-Session header of a REST call.
 * <ul>
 * <li>REST GET socialData/&lt;type&gt;/?ids=a,b → {"data": [{"id", "likesCount", "status": "1" when
 * the caller likes it, "commentsCount"}], "timestamp": social.updated}; without ids, every object of
 * the type that has likes or comments.</li>
 * <li>REST GET whoLiked/&lt;type&gt;/&lt;id&gt;?offset=&amp;limit= (limit 0: all) → {"data": [attendeeId]}.</li>
 * <li>REST GET comments/&lt;type&gt;/&lt;id&gt;?offset=&amp;limit= → {"data": [{"id", "comment",
 * "attendeeId", "time"}]}, newest first.</li>
 * <li>submitEvent (recorded by AnalyticsArea, which hands each event to {@link #apply}): a Social
 * event with ExtendedData Flag Like/UnLike adds or removes the user's like of the EventSource's
 * ComponentType/ComponentID; Dictionary {Id, Action Add|Edit|Delete, Content} adds, edits or
 * removes the user's comment. The user is BaseEvent.SessionID's attendee, else BaseEvent.UserID.</li>
 * <li>RPC flagContent [token, type, id, reason] → the report {"type", "id", "attendeeId"}, kept in
 * social.flags.</li>
 * <li>RPC contributePhoto [token] → {"url"}: the upload address, POST /api/&lt;appId&gt;/gallery/photos
 * (multipart: UID, comment, authenticationToken, file "media") → {"photoId"}: the image is kept in
 * the app's files and a Photos row of the first gallery that takes uploads names it.</li>
 * <li>RPC getSpeakOuts [token, tableId, primaryKey, vintageTimestamp, take] → {"SpeakOuts": [rows
 * changed after the time stamp, newest first], "vintageTimestamp": "now"}.</li>
 * <li>RPC submitSpeakOut [token, message, tableId, primaryKey] → the new SpeakOuts row.</li>
 * <li>RPC deleteSpeakOut [token, id] → {"SpeakOuts": [the row, now inactive], "vintageTimestamp"};
 * only its author may delete it (error 403).</li>
 * </ul>
 * An unknown token is error 401.
 */
final class SocialArea implements Area {

    private static final List<String> TYPES = Arrays.asList("session", "speaker", "photo", "exhibitor");
    private static final String UPLOAD_PATH = "gallery/photos";

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        if (call.method == null) {
            return NOT_MINE;
        }
        switch (call.method) {
            case "flagContent":
                return flag(call);
            case "contributePhoto":
                call.loggedOnAttendee(call.param(0));
                JsonObject upload = new JsonObject();
                upload.addProperty("url", StandInServer.SERVER_URL + "/api/" + call.appId + "/" + UPLOAD_PATH);
                return upload;
            case "getSpeakOuts":
                call.loggedOnAttendee(call.param(0));
                return speakOuts(call, parseLong(call.param(3)), (int) parseLong(call.param(4)), null);
            case "submitSpeakOut":
                return submitSpeakOut(call);
            case "deleteSpeakOut":
                return deleteSpeakOut(call);
            default:
                return NOT_MINE;
        }
    }

    @Override
    public Reply http(Call call) throws IOException, StandInServer.RpcError {
        if (!call.rest) {
            return "POST".equals(call.httpMethod) && UPLOAD_PATH.equals(String.join("/", call.path)) ? upload(call) : null;
        }
        if (!"GET".equals(call.httpMethod) || call.path.size() < 2 || !TYPES.contains(call.path.get(1))) {
            return null;
        }
        String type = call.path.get(1);
        switch (call.path.get(0)) {
            case "socialData":
                return Reply.json(200, socialData(call, type));
            case "whoLiked":
                return call.path.size() == 3 ? Reply.json(200, whoLiked(call, type, call.path.get(2))) : null;
            case "comments":
                return call.path.size() == 3 ? Reply.json(200, comments(call, type, call.path.get(2))) : null;
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ likes and comments

    private JsonObject socialData(Call call, String type) throws IOException, StandInServer.RpcError {
        String caller = call.sessionAttendee(call.headers.getFirst("X-QM-Session"));
        List<String> ids = new ArrayList<>();
        String asked = call.query.get("ids");
        if (asked != null && !asked.isEmpty()) {
            ids.addAll(Arrays.asList(asked.split(",")));
        } else {
            for (String list : new String[]{"likes", "comments"}) {
                for (JsonElement entry : social(call).getAsJsonArray(list)) {
                    String id = Call.text(entry.getAsJsonObject(), "id");
                    if (type.equals(Call.text(entry.getAsJsonObject(), "type")) && !ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        JsonArray data = new JsonArray();
        for (String id : ids) {
            List<String> likers = likers(call, type, id);
            JsonObject status = new JsonObject();
            status.addProperty("id", id);
            status.addProperty("likesCount", String.valueOf(likers.size()));
            status.addProperty("status", caller != null && likers.contains(caller) ? "1" : "0");
            status.addProperty("commentsCount", String.valueOf(commentsOf(call, type, id).size()));
            data.add(status);
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("timestamp", social(call).has("updated") ? social(call).get("updated").getAsLong() : 0L);
        return result;
    }

    private JsonObject whoLiked(Call call, String type, String id) throws IOException, StandInServer.RpcError {
        JsonArray data = new JsonArray();
        for (String attendeeId : page(likers(call, type, id), call)) {
            data.add(attendeeId);
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    private JsonObject comments(Call call, String type, String id) throws IOException, StandInServer.RpcError {
        List<JsonObject> comments = commentsOf(call, type, id);
        comments.sort((a, b) -> Call.text(b, "time").compareTo(Call.text(a, "time")));
        JsonArray data = new JsonArray();
        for (JsonObject comment : page(comments, call)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Call.text(comment, "commentId"));
            row.addProperty("comment", Call.text(comment, "comment"));
            row.addProperty("attendeeId", Call.text(comment, "attendeeId"));
            row.addProperty("time", Call.text(comment, "time"));
            data.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    /**
     * The like or comment effect of one submitted analytics event (see the class comment); other
     * events change nothing. The caller saves the store.
     */
    static void apply(Call call, JsonObject event) throws IOException, StandInServer.RpcError {
        JsonObject base = StandInServer.object(event, "BaseEvent");
        JsonObject source = StandInServer.object(event, "EventSource");
        JsonObject extended = StandInServer.object(event, "ExtendedData");
        if (base == null || source == null || extended == null || !"Social".equals(Call.text(base, "Category"))) {
            return;
        }
        String type = Call.text(source, "ComponentType");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        String id = Call.text(source, "ComponentID");
        String user = call.sessionAttendee(Call.text(base, "SessionID"));
        if (user == null) {
            user = Call.text(base, "UserID");
        }
        if (!TYPES.contains(type) || id == null || user == null || user.isEmpty()) {
            return;
        }
        JsonObject social = social(call);
        if ("Flag".equals(Call.text(extended, "Name"))) {
            String action = Call.text(extended, "Value");
            JsonObject like = find(social.getAsJsonArray("likes"), type, id, user);
            if ("Like".equals(action) && like == null) {
                like = new JsonObject();
                like.addProperty("type", type);
                like.addProperty("id", id);
                like.addProperty("attendeeId", user);
                social.getAsJsonArray("likes").add(like);
            } else if ("UnLike".equals(action) && like != null) {
                social.getAsJsonArray("likes").remove(like);
            }
        } else if ("Dictionary".equals(Call.text(extended, "Name")) && StandInServer.object(extended, "Value") != null) {
            JsonObject value = StandInServer.object(extended, "Value");
            String commentId = Call.text(value, "Id");
            JsonObject comment = null;
            for (JsonElement entry : social.getAsJsonArray("comments")) {
                JsonObject existing = entry.getAsJsonObject();
                if (commentId != null && commentId.equals(Call.text(existing, "commentId")) && user.equals(Call.text(existing, "attendeeId"))) {
                    comment = existing;
                }
            }
            String action = Call.text(value, "Action");
            if ("Add".equals(action) && comment == null && commentId != null) {
                comment = new JsonObject();
                comment.addProperty("commentId", commentId);
                comment.addProperty("type", type);
                comment.addProperty("id", id);
                comment.addProperty("attendeeId", user);
                social.getAsJsonArray("comments").add(comment);
            }
            if (("Add".equals(action) || "Edit".equals(action)) && comment != null) {
                comment.addProperty("comment", Call.text(value, "Content"));
                comment.addProperty("time", now());
            } else if ("Delete".equals(action) && comment != null) {
                social.getAsJsonArray("comments").remove(comment);
            }
        }
        social.addProperty("updated", System.currentTimeMillis());
    }

    private JsonElement flag(Call call) throws IOException, StandInServer.RpcError {
        String reporter = call.loggedOnAttendee(call.param(0));
        String type = call.param(1);
        String id = call.param(2);
        if (type == null || id == null) {
            throw new StandInServer.RpcError(400, "flagContent needs a type and an id");
        }
        JsonArray flags = social(call).getAsJsonArray("flags");
        JsonObject flag = find(flags, type, id, reporter);
        if (flag == null) {
            flag = new JsonObject();
            flag.addProperty("type", type);
            flag.addProperty("id", id);
            flag.addProperty("attendeeId", reporter);
            flags.add(flag);
            call.save();
        }
        return flag.deepCopy();
    }

    // ------------------------------------------------------------------ photos

    private Reply upload(Call call) throws IOException, StandInServer.RpcError {
        String contentType = call.headers.getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return Reply.json(400, StandInServer.error(400, "Not a multipart upload"));
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).trim();
        JsonObject fields = new JsonObject();
        byte[] media = null;
        for (byte[] part : split(call.body, boundary.getBytes(StandardCharsets.ISO_8859_1))) {
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headerEnd < 0) {
                continue;
            }
            String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(part, headerEnd + 4, Math.max(headerEnd + 4, part.length - 2));
            String name = between(headers, "name=\"", "\"");
            if ("media".equals(name)) {
                media = content;
            } else if (name != null) {
                fields.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        String uploader = call.loggedOnAttendee(Call.text(fields, "authenticationToken"));
        if (media == null || media.length == 0) {
            return Reply.json(400, StandInServer.error(400, "No image in the upload"));
        }
        String galleryId = null;
        int order = Integer.MAX_VALUE;
        for (JsonElement row : call.table("ConferenceDB", "Galleries")) {
            JsonObject gallery = row.getAsJsonObject();
            String sortOrder = Call.text(gallery, "sortOrder");
            int rank = sortOrder == null ? 0 : (int) parseLong(sortOrder);
            if ("1".equals(Call.text(gallery, "allowUserUpload")) && !"0".equals(Call.text(gallery, "isActive")) && rank < order) {
                galleryId = Call.text(gallery, "galleryId");
                order = rank;
            }
        }
        if (galleryId == null) {
            return Reply.json(403, StandInServer.error(403, "No gallery takes photos"));
        }
        String photoId = "up-" + UUID.randomUUID();
        String file = photoId + ".jpg";
        Call.child(call.app(), "files").addProperty(file, "base64:" + Base64.getEncoder().encodeToString(media));
        String url = StandInServer.SERVER_URL + "/api/" + call.appId + "/files/" + file;
        JsonObject photo = new JsonObject();
        photo.addProperty(StandInServer.META_UPDATED, System.currentTimeMillis());
        photo.addProperty("photoId", photoId);
        photo.addProperty("galleryId", galleryId);
        photo.addProperty("comment", Call.text(fields, "comment"));
        photo.addProperty("attendeeId", uploader);
        photo.addProperty("smallImageUrl", url);
        photo.addProperty("mediumImageUrl", url);
        photo.addProperty("largeImageUrl", url);
        photo.addProperty("sortOrder", call.table("ConferenceDB", "Photos").size() + 1);
        photo.addProperty("qmActive", "1");
        photo.addProperty("isActive", 1);
        call.table("ConferenceDB", "Photos").add(photo);
        call.save();
        JsonObject result = new JsonObject();
        result.addProperty("photoId", photoId);
        return Reply.json(200, result);
    }

    // ------------------------------------------------------------------ speak-outs

    private JsonObject speakOuts(Call call, long after, int take, JsonObject only) throws IOException, StandInServer.RpcError {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : call.table("ConferenceDB", "SpeakOuts")) {
            JsonObject speakOut = row.getAsJsonObject();
            long updated = speakOut.has(StandInServer.META_UPDATED) ? speakOut.get(StandInServer.META_UPDATED).getAsLong() : 0L;
            if (only == null ? updated > after || after <= 0 : speakOut == only) {
                rows.add(speakOut);
            }
        }
        rows.sort((a, b) -> Long.compare(parseLong(Call.text(b, "sentTime")), parseLong(Call.text(a, "sentTime"))));
        JsonArray list = new JsonArray();
        for (JsonObject row : take > 0 && rows.size() > take ? rows.subList(0, take) : rows) {
            list.add(StandInServer.publicColumns(row));
        }
        JsonObject result = new JsonObject();
        result.add("SpeakOuts", list);
        result.addProperty("vintageTimestamp", String.valueOf(System.currentTimeMillis()));
        return result;
    }

    private JsonElement submitSpeakOut(Call call) throws IOException, StandInServer.RpcError {
        String author = call.loggedOnAttendee(call.param(0));
        String message = call.param(1);
        if (message == null || message.trim().isEmpty()) {
            throw new StandInServer.RpcError(400, "A speak-out needs a message");
        }
        long now = System.currentTimeMillis();
        JsonObject row = new JsonObject();
        row.addProperty(StandInServer.META_UPDATED, now);
        row.addProperty("speakOutId", "so-" + UUID.randomUUID());
        row.addProperty("attendeeId", author);
        row.addProperty("content", message);
        row.addProperty("sentTime", now);
        row.addProperty("tableId", call.param(2) == null ? "" : call.param(2));
        row.addProperty("primaryKey", call.param(3) == null ? "" : call.param(3));
        row.addProperty("qmActive", "1");
        row.addProperty("isActive", 1);
        call.table("ConferenceDB", "SpeakOuts").add(row);
        call.save();
        return StandInServer.publicColumns(row);
    }

    private JsonElement deleteSpeakOut(Call call) throws IOException, StandInServer.RpcError {
        String caller = call.loggedOnAttendee(call.param(0));
        List<JsonObject> found = call.rows("ConferenceDB", "SpeakOuts", "speakOutId", call.param(1));
        if (found.isEmpty()) {
            throw new StandInServer.RpcError(404, "No speak-out " + call.param(1));
        }
        JsonObject row = found.get(0);
        if (!caller.equals(Call.text(row, "attendeeId"))) {
            throw new StandInServer.RpcError(403, "Only its author may delete a speak-out");
        }
        row.addProperty("isActive", 0);
        row.addProperty("qmActive", "0");
        row.addProperty(StandInServer.META_UPDATED, System.currentTimeMillis());
        call.save();
        return speakOuts(call, 0, 0, row);
    }

    // ------------------------------------------------------------------ helpers

    /** The app's "social" entry with its lists, created when missing. */
    private static JsonObject social(Call call) throws IOException, StandInServer.RpcError {
        JsonObject social = Call.child(call.app(), "social");
        for (String list : new String[]{"likes", "comments", "flags"}) {
            if (!social.has(list) || !social.get(list).isJsonArray()) {
                social.add(list, new JsonArray());
            }
        }
        return social;
    }

    private static List<String> likers(Call call, String type, String id) throws IOException, StandInServer.RpcError {
        List<String> likers = new ArrayList<>();
        for (JsonObject like : entriesOf(call, "likes", type, id)) {
            likers.add(Call.text(like, "attendeeId"));
        }
        return likers;
    }

    private static List<JsonObject> commentsOf(Call call, String type, String id) throws IOException, StandInServer.RpcError {
        return entriesOf(call, "comments", type, id);
    }

    /** The entries of the social list (likes, comments) about that object. */
    private static List<JsonObject> entriesOf(Call call, String list, String type, String id) throws IOException, StandInServer.RpcError {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement entry : social(call).getAsJsonArray(list)) {
            JsonObject object = entry.getAsJsonObject();
            if (type.equals(Call.text(object, "type")) && id.equals(Call.text(object, "id"))) {
                entries.add(object);
            }
        }
        return entries;
    }

    private static JsonObject find(JsonArray entries, String type, String id, String attendeeId) {
        for (JsonElement entry : entries) {
            JsonObject object = entry.getAsJsonObject();
            if (type.equals(Call.text(object, "type")) && id.equals(Call.text(object, "id"))
                    && attendeeId.equals(Call.text(object, "attendeeId"))) {
                return object;
            }
        }
        return null;
    }

    /** The entries from the query's offset, at most its limit of them (0 or none: all). */
    private static <T> List<T> page(List<T> entries, Call call) {
        int offset = (int) Math.min(entries.size(), Math.max(0, parseLong(call.query.get("offset"))));
        int limit = (int) parseLong(call.query.get("limit"));
        int end = limit > 0 ? Math.min(entries.size(), offset + limit) : entries.size();
        return entries.subList(offset, end);
    }

    private static long parseLong(String text) {
        try {
            return text == null ? 0L : (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
        return to < 0 ? null : text.substring(from + start.length(), to);
    }

    /** The parts of a multipart body between its boundary lines (each starting after the line break). */
    private static List<byte[]> split(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int from = start + boundary.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                break;
            }
            from += 2;
            int next = indexOf(body, boundary, from);
            if (next < 0) {
                break;
            }
            parts.add(Arrays.copyOfRange(body, from, next));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
