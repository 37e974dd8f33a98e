package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

/**
 * STAND-IN back end (see StandInServer): the calls of sessions, My Schedule, speakers, sponsors,
 * search, categories and messaging. Every call carries the user's session token first; the token's
 * user is the attendee that log-on issued it for (the app's "people"."tokens" entries {token,
 * attendeeId}), else error 401. What users keep on the server lives in the app's "content" object:
 * <pre>
 * "content": {
 *   "mySchedule": [ {"myScheduleId", "objectId", "objectType", "attendeeId", "qmActive", "isActive", "@updated"} ],
 *   "messages":   [ {"messageId", "senderId", "senderName", "recipientId", "recipientName", "message", "sentTime", "qmActive", "isActive", "@updated"} ],
 *   "questions":  [ {"questionId", "eventId", "attendeeId", "question", "@updated"} ]
 * }
 * </pre>
 * <ul>
 * <li>RPC addMySchedule [token, objectId, objectType] → true: the user's entry of the object is
 * active (made when missing); deleteMySchedule [token, objectId, objectType] → true: it is
 * inactive.</li>
 * <li>RPC getMySchedule [token, lastServerUpdate] → {"MySchedule": [the user's entries changed
 * after it], "vintageTimestamp": now}.</li>
 * <li>RPC sendMessage [token, recipientAttendeeId, text] → the message kept for the recipient (an
 * attendee of the event's Attendees table, else error 404; an empty text: error 400).</li>
 * <li>RPC getMyMessages [token, lastServerUpdate] → {"Messages": [the messages the user sent or
 * received, changed after it], "vintageTimestamp": now}.</li>
 * <li>RPC submitQuestion [token, eventId, question] → true: the question is kept for the session (a
 * session of the event's Events table, else error 404; an empty question: error 400).</li>
 * </ul>
 */
final class ContentArea implements Area {

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        switch (call.method) {
            case "addMySchedule":
            case "deleteMySchedule":
                return changeMySchedule(call, "addMySchedule".equals(call.method));
            case "getMySchedule":
                return changedSince(call, "mySchedule", "MySchedule", "attendeeId", "attendeeId");
            case "sendMessage":
                return sendMessage(call);
            case "getMyMessages":
                return changedSince(call, "messages", "Messages", "recipientId", "senderId");
            case "submitQuestion":
                return submitQuestion(call);
            default:
                return NOT_MINE;
        }
    }

    @Override
    public Reply http(Call call) throws IOException, StandInServer.RpcError {
        return null;
    }

    private static JsonElement changeMySchedule(Call call, boolean add) throws IOException, StandInServer.RpcError {
        String attendeeId = userOf(call);
        String objectId = call.param(1);
        String objectType = call.param(2);
        JsonArray entries = kept(call, "mySchedule");
        JsonObject entry = null;
        for (JsonElement element : entries) {
            JsonObject row = element.getAsJsonObject();
            if (attendeeId.equals(Call.text(row, "attendeeId")) && objectId != null && objectId.equals(Call.text(row, "objectId"))
                    && objectType != null && objectType.equals(Call.text(row, "objectType"))) {
                entry = row;
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("myScheduleId", "ms-" + (entries.size() + 1));
            entry.addProperty("objectId", objectId);
            entry.addProperty("objectType", objectType);
            entry.addProperty("attendeeId", attendeeId);
            entries.add(entry);
        }
        entry.addProperty("qmActive", add ? "1" : "0");
        entry.addProperty("isActive", add ? 1 : 0);
        entry.addProperty(StandInServer.META_UPDATED, System.currentTimeMillis());
        call.save();
        return new JsonPrimitive(true);
    }

    private static JsonElement sendMessage(Call call) throws IOException, StandInServer.RpcError {
        String senderId = userOf(call);
        String text = call.param(2);
        if (text == null || text.trim().isEmpty()) {
            throw new StandInServer.RpcError(400, "A message needs a text");
        }
        JsonObject sender = attendee(call, senderId);
        JsonObject recipient = attendee(call, call.param(1));
        if (recipient == null) {
            throw new StandInServer.RpcError(404, "No attendee " + call.param(1));
        }
        JsonArray messages = kept(call, "messages");
        long now = System.currentTimeMillis();
        JsonObject message = new JsonObject();
        message.addProperty("messageId", "m-" + (messages.size() + 1));
        message.addProperty("senderId", senderId);
        message.addProperty("senderName", nameOf(sender));
        message.addProperty("recipientId", Call.text(recipient, "attendeeId"));
        message.addProperty("recipientName", nameOf(recipient));
        message.addProperty("message", text);
        message.addProperty("sentTime", now);
        message.addProperty("qmActive", "1");
        message.addProperty("isActive", 1);
        message.addProperty(StandInServer.META_UPDATED, now);
        messages.add(message);
        call.save();
        return StandInServer.publicColumns(message);
    }

    private static JsonElement submitQuestion(Call call) throws IOException, StandInServer.RpcError {
        String attendeeId = userOf(call);
        String eventId = call.param(1);
        String question = call.param(2);
        if (call.rows("ConferenceDB", "Events", "eventId", eventId).isEmpty()) {
            throw new StandInServer.RpcError(404, "No session " + eventId);
        }
        if (question == null || question.trim().isEmpty()) {
            throw new StandInServer.RpcError(400, "A question needs a text");
        }
        JsonArray questions = kept(call, "questions");
        JsonObject kept = new JsonObject();
        kept.addProperty("questionId", "q-" + (questions.size() + 1));
        kept.addProperty("eventId", eventId);
        kept.addProperty("attendeeId", attendeeId);
        kept.addProperty("question", question);
        kept.addProperty(StandInServer.META_UPDATED, System.currentTimeMillis());
        questions.add(kept);
        call.save();
        return new JsonPrimitive(true);
    }

    /** {resultName: [the user's rows of the kept list changed after params[1]], "vintageTimestamp"}. */
    private static JsonElement changedSince(Call call, String list, String resultName, String userColumn, String otherUserColumn)
            throws IOException, StandInServer.RpcError {
        String attendeeId = userOf(call);
        long since = 0;
        try {
            since = Long.parseLong(call.param(1));
        } catch (NumberFormatException | NullPointerException notGiven) {
            // everything
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : kept(call, list)) {
            JsonObject row = element.getAsJsonObject();
            boolean mine = attendeeId.equals(Call.text(row, userColumn)) || attendeeId.equals(Call.text(row, otherUserColumn));
            long updated = row.has(StandInServer.META_UPDATED) ? row.get(StandInServer.META_UPDATED).getAsLong() : 0;
            if (mine && updated > since) {
                rows.add(StandInServer.publicColumns(row));
            }
        }
        JsonObject result = new JsonObject();
        result.add(resultName, rows);
        result.addProperty("vintageTimestamp", System.currentTimeMillis());
        return result;
    }

    /** The attendee the session token (params[0]) was issued for; error 401 for an unknown token. */
    private static String userOf(Call call) throws IOException, StandInServer.RpcError {
        String token = call.param(0);
        JsonObject people = StandInServer.object(call.app(), "people");
        JsonElement tokens = people != null ? people.get("tokens") : null;
        if (token != null && tokens != null && tokens.isJsonArray()) {
            for (JsonElement entry : tokens.getAsJsonArray()) {
                JsonObject found = entry.getAsJsonObject();
                if (token.equals(Call.text(found, "token")) && Call.text(found, "attendeeId") != null) {
                    return Call.text(found, "attendeeId");
                }
            }
        }
        throw new StandInServer.RpcError(401, "Not logged on");
    }

    private static JsonObject attendee(Call call, String attendeeId) throws IOException, StandInServer.RpcError {
        for (JsonObject row : call.rows("ConferenceDB", "Attendees", "attendeeId", attendeeId)) {
            return row;
        }
        return null;
    }

    private static String nameOf(JsonObject attendee) {
        return attendee == null ? "" : (Call.text(attendee, "firstName") + " " + Call.text(attendee, "lastName")).trim();
    }

    /** The app's "content" list of that name, created empty when missing. */
    private static JsonArray kept(Call call, String list) throws IOException, StandInServer.RpcError {
        JsonObject content = Call.child(call.app(), "content");
        if (!content.has(list) || !content.get(list).isJsonArray()) {
            content.add(list, new JsonArray());
        }
        return content.getAsJsonArray(list);
    }
}
