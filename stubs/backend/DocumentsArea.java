package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

/**
 * STAND-IN back end (see StandInServer): the calls of documents, My Documents and exhibitor documents.
 * <p>
 * The event's documents are rows of ConferenceDB.Documents, sent with the event's data; their
 * files are the app's "files", which EventPackageArea serves. What the server keeps for itself
 * lies beside the databases in the app's entry, so getDeltaDb never sends it:
 * <ul>
 * <li>"exhibitorDocuments": Documents rows of exhibitors, each with "@unlockCode" (the code the
 * exhibitor hands out; one code may unlock several documents) and "@unlockedBy" ({attendeeId:
 * epoch ms of the unlock});</li>
 * <li>"myDocuments": MyFavorites rows (objectType "Documents") of every user, with "@updated".</li>
 * </ul>
 * A call's first parameter is the log-on token of the user: a token that the log-on gave out
 * (the app's "people"."tokens" entry of kind "session", see PeopleArea; 401 for any other).
 * <ul>
 * <li>RPC getMyDocuments(token, lastUpdate) → {"MyFavorites": the user's rows changed after
 * lastUpdate, "vintageTimestamp": the newest change, at least lastUpdate}</li>
 * <li>RPC addMyDocument(token, documentId) → true: the user's row of the document, active (404
 * for a document the event lacks); deleteMyDocument(token, documentId) → true: that row inactive
 * (404 when the user has none)</li>
 * <li>RPC unlockExhibitorDocuments(token, attendeeId, code) → {"documents": the rows of the code},
 * unlocked for the attendee from now on; an error "ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE" when
 * the attendee has unlocked them already, "ALERT_INVALID_CODE" for a code no document has</li>
 * <li>RPC getUnlockedExhibitorDocuments(token, attendeeId, lastUpdate) → {"documents": the rows the
 * attendee unlocked after lastUpdate, "vintageTimestamp": the newest unlock, at least lastUpdate}</li>
 * </ul>
 */
final class DocumentsArea implements Area {

    static final String EXHIBITOR_DOCUMENTS = "exhibitorDocuments";
    static final String MY_DOCUMENTS = "myDocuments";
    static final String UNLOCK_CODE = "@unlockCode";
    static final String UNLOCKED_BY = "@unlockedBy";
    static final String DOCUMENTS_TYPE = "Documents";

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        if (call.method == null) {
            return NOT_MINE;
        }
        switch (call.method) {
            case "getMyDocuments":
                return getMyDocuments(call, attendeeOf(call), number(call.param(1)));
            case "addMyDocument":
                return changeMyDocument(call, attendeeOf(call), call.param(1), true);
            case "deleteMyDocument":
                return changeMyDocument(call, attendeeOf(call), call.param(1), false);
            case "unlockExhibitorDocuments":
                attendeeOf(call);
                return unlockExhibitorDocuments(call, call.param(1), call.param(2));
            case "getUnlockedExhibitorDocuments":
                attendeeOf(call);
                return getUnlockedExhibitorDocuments(call, call.param(1), number(call.param(2)));
            default:
                return NOT_MINE;
        }
    }

    @Override
    public Reply http(Call call) throws IOException, StandInServer.RpcError {
        return null;
    }

    /** The attendee id of the log-on token (the first parameter): a session token of "people". */
    private static String attendeeOf(Call call) throws IOException, StandInServer.RpcError {
        return call.loggedOnAttendee(call.param(0));
    }

    private static JsonElement getMyDocuments(Call call, String attendeeId, long lastUpdate) throws IOException, StandInServer.RpcError {
        JsonArray changed = new JsonArray();
        long newest = lastUpdate;
        for (JsonElement element : list(call, MY_DOCUMENTS)) {
            JsonObject row = element.getAsJsonObject();
            long updated = number(Call.text(row, StandInServer.META_UPDATED));
            if (attendeeId.equals(Call.text(row, "attendeeId")) && updated > lastUpdate) {
                changed.add(StandInServer.publicColumns(row));
                newest = Math.max(newest, updated);
            }
        }
        return withVintage("MyFavorites", changed, newest);
    }

    private static JsonElement changeMyDocument(Call call, String attendeeId, String documentId, boolean active)
            throws IOException, StandInServer.RpcError {
        JsonObject saved = null;
        for (JsonElement element : list(call, MY_DOCUMENTS)) {
            JsonObject row = element.getAsJsonObject();
            if (attendeeId.equals(Call.text(row, "attendeeId")) && documentId != null
                    && documentId.equals(Call.text(row, "objectId")) && DOCUMENTS_TYPE.equals(Call.text(row, "objectType"))) {
                saved = row;
            }
        }
        if (saved == null) {
            if (!active) {
                throw new StandInServer.RpcError(404, "No document " + documentId + " in My Documents of " + attendeeId);
            }
            if (call.rows("ConferenceDB", "Documents", "documentId", documentId).isEmpty()) {
                throw new StandInServer.RpcError(404, "No document " + documentId);
            }
            saved = new JsonObject();
            saved.addProperty("myFavoriteId", attendeeId + "-" + documentId);
            saved.addProperty("objectId", documentId);
            saved.addProperty("objectType", DOCUMENTS_TYPE);
            saved.addProperty("attendeeId", attendeeId);
            list(call, MY_DOCUMENTS).add(saved);
        }
        saved.addProperty("qmActive", active ? "1" : "0");
        saved.addProperty("isActive", active ? 1 : 0);
        saved.addProperty(StandInServer.META_UPDATED, System.currentTimeMillis());
        call.save();
        return new JsonPrimitive(true);
    }

    private static JsonElement unlockExhibitorDocuments(Call call, String attendeeId, String code)
            throws IOException, StandInServer.RpcError {
        JsonArray documents = new JsonArray();
        boolean unlockedBefore = false;
        long now = System.currentTimeMillis();
        for (JsonElement element : list(call, EXHIBITOR_DOCUMENTS)) {
            JsonObject row = element.getAsJsonObject();
            String rowCode = Call.text(row, UNLOCK_CODE);
            if (code != null && rowCode != null && rowCode.equalsIgnoreCase(code.trim())) {
                JsonObject unlockedBy = Call.child(row, UNLOCKED_BY);
                unlockedBefore |= attendeeId != null && unlockedBy.has(attendeeId);
                documents.add(row);
            }
        }
        if (documents.size() == 0) {
            throw new StandInServer.RpcError(400, "ALERT_INVALID_CODE");
        }
        if (unlockedBefore) {
            throw new StandInServer.RpcError(409, "ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE");
        }
        JsonArray sent = new JsonArray();
        for (JsonElement row : documents) {
            Call.child(row.getAsJsonObject(), UNLOCKED_BY).addProperty(attendeeId, now);
            sent.add(StandInServer.publicColumns(row.getAsJsonObject()));
        }
        call.save();
        JsonObject result = new JsonObject();
        result.add("documents", sent);
        return result;
    }

    private static JsonElement getUnlockedExhibitorDocuments(Call call, String attendeeId, long lastUpdate)
            throws IOException, StandInServer.RpcError {
        JsonArray documents = new JsonArray();
        long newest = lastUpdate;
        for (JsonElement element : list(call, EXHIBITOR_DOCUMENTS)) {
            JsonObject row = element.getAsJsonObject();
            JsonObject unlockedBy = StandInServer.object(row, UNLOCKED_BY);
            long unlocked = unlockedBy != null && attendeeId != null && unlockedBy.has(attendeeId)
                    ? unlockedBy.get(attendeeId).getAsLong() : 0;
            if (unlocked > lastUpdate) {
                documents.add(StandInServer.publicColumns(row));
                newest = Math.max(newest, unlocked);
            }
        }
        return withVintage("documents", documents, newest);
    }

    /** {name: rows, "vintageTimestamp": newest}: an answer that the app fetches again from that time on. */
    private static JsonObject withVintage(String name, JsonArray rows, long newest) {
        JsonObject result = new JsonObject();
        result.add(name, rows);
        result.addProperty("vintageTimestamp", String.valueOf(newest));
        return result;
    }

    /** The app's list of that name (kept by the server, never sent with the event's data). */
    private static JsonArray list(Call call, String name) throws IOException, StandInServer.RpcError {
        JsonObject app = call.app();
        if (!app.has(name) || !app.get(name).isJsonArray()) {
            app.add(name, new JsonArray());
        }
        return app.getAsJsonArray(name);
    }

    private static long number(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
