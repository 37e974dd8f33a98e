package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN back end (see StandInServer): the calls of session check-in, meetings, contact exchange and leads.
 * <p>
 * The caller is the attendee of the request's authentication token (first parameter), a session
 * token the log-on gave out (Call.sessionAttendee); an attendee's badge code, which contact
 * exchange and lead capture take, is the "@code" of its row (ConferenceDB.Attendees). What attendees did is kept apart from the event's
 * data (which every device downloads), in the app's "userInfo": {"MySessionCheckIn": [..],
 * "Meetings": [..], "AttendeeMeetingLinks": [..], "MyContactExchange": [..], "MyLeadGeneration":
 * [..]}, rows with the columns of the app's UserInfoDB tables and "@updated" (epoch ms). A row is
 * sent with its columns that hold a value.
 * <ul>
 * <li>sessionCheckIn(token, code, force) → {eventId}. Errors (params [ {eventId} ] where a session
 * is known): "Missing check-in code", "Invalid check-In code", "This event does not allow Session
 * Check In", "You have already checked in", "Sessions conflict" (the caller is checked in to a
 * session of the same day whose time overlaps; force checks out of it).</li>
 * <li>getCheckedInEvents(token, since) → {checkins, vintageTimestamp}; editCheckInNotes(token,
 * mySessionCheckInId, note) → true.</li>
 * <li>getMyMeetings(token, since) → {Meetings, AttendeeMeetingLinks, vintageTimestamp}: the
 * meetings the caller owns or is invited to, with every link of an owned meeting and the caller's
 * own link of the others; createMeeting(token, title, start, end, description, location, status,
 * [inviteeIds], ownerType) → {Meetings: meeting}; editMeeting(token, meetingId, status) (owner);
 * sendMeetingResponse(token, meetingId, response, message) (invitee); ownerHasReadMeetingResponse(token,
 * meetingId, attendeeId) (owner) → true.</li>
 * <li>contactGenerate / leadGenerate(token, code, note) → {attendee}; getContacts / getLeads(token,
 * since) → {contacts | leads, vintageTimestamp}; editContactNote / editLeadNote(token, id, note) →
 * true. A lead needs the attendee's allowLeadGeneration.</li>
 * </ul>
 * "since" is a vintageTimestamp given earlier (0: everything).
 */
final class MeetingsArea implements Area {

    private static final String USER_INFO = "userInfo";
    private static final String CHECK_INS = "MySessionCheckIn";
    private static final String MEETINGS = "Meetings";
    private static final String LINKS = "AttendeeMeetingLinks";
    private static final String CONTACTS = "MyContactExchange";
    private static final String LEADS = "MyLeadGeneration";
    private static final int ERROR = -32000;

    /** The last time stamp given, so that two changes never share one. */
    private static final AtomicLong LAST_STAMP = new AtomicLong();

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        if (call.method == null) {
            return NOT_MINE;
        }
        switch (call.method) {
            case "sessionCheckIn":
                return sessionCheckIn(call, caller(call), call.param(1), "true".equals(call.param(2)));
            case "getCheckedInEvents":
                return changedSince(call, CHECK_INS, "checkins", caller(call), false);
            case "editCheckInNotes":
                return editNote(call, CHECK_INS, "mySessionCheckInId", caller(call));
            case "getMyMeetings":
                return getMyMeetings(call, caller(call), since(call.param(1)));
            case "createMeeting":
                return createMeeting(call, caller(call));
            case "editMeeting":
                return editMeeting(call, caller(call), call.param(1), call.param(2));
            case "sendMeetingResponse":
                return sendMeetingResponse(call, caller(call), call.param(1), call.param(2), call.param(3));
            case "ownerHasReadMeetingResponse":
                return ownerHasReadMeetingResponse(call, caller(call), call.param(1), call.param(2));
            case "contactGenerate":
                return generate(call, CONTACTS, "exchangeLogId", "x-", caller(call), false);
            case "getContacts":
                return changedSince(call, CONTACTS, "contacts", caller(call), true);
            case "editContactNote":
                return editNote(call, CONTACTS, "exchangeLogId", caller(call));
            case "leadGenerate":
                return generate(call, LEADS, "leadGenLogId", "l-", caller(call), true);
            case "getLeads":
                return changedSince(call, LEADS, "leads", caller(call), false);
            case "editLeadNote":
                return editNote(call, LEADS, "leadGenLogId", caller(call));
            default:
                return NOT_MINE;
        }
    }

    @Override
    public Reply http(Call call) {
        return null;
    }

    // ------------------------------------------------------------------ session check-in

    private JsonElement sessionCheckIn(Call call, String me, String code, boolean force)
            throws IOException, StandInServer.RpcError {
        if (code == null || code.trim().isEmpty()) {
            throw error("Missing check-in code", null);
        }
        JsonObject session = null;
        for (JsonObject row : call.rows("ConferenceDB", "Events", "checkInCode", code.trim())) {
            if (active(row)) {
                session = row;
            }
        }
        if (session == null) {
            throw error("Invalid check-In code", null);
        }
        String eventId = Call.text(session, "eventId");
        if (!"1".equals(Call.text(session, "checkInEnabled"))) {
            throw error("This event does not allow Session Check In", eventId);
        }
        JsonObject checkIn = null;
        List<JsonObject> conflicts = new ArrayList<>();
        for (JsonObject row : mine(call, CHECK_INS, me, false)) {
            if (eventId.equals(Call.text(row, "eventId"))) {
                checkIn = row;
            } else if (active(row) && overlaps(call, session, Call.text(row, "eventId"))) {
                conflicts.add(row);
            }
        }
        if (checkIn != null && active(checkIn) && "1".equals(Call.text(checkIn, "checkedIn"))) {
            throw error("You have already checked in", eventId);
        }
        if (!conflicts.isEmpty() && !force) {
            throw error("Sessions conflict", eventId);
        }
        for (JsonObject conflict : conflicts) {
            conflict.addProperty("checkedIn", "0");
            setActive(conflict, false);
        }
        if (checkIn == null) {
            checkIn = new JsonObject();
            checkIn.addProperty("mySessionCheckInId", eventId + me);
            checkIn.addProperty("eventId", eventId);
            checkIn.addProperty("attendeeId", me);
            records(call, CHECK_INS).add(checkIn);
        }
        checkIn.addProperty("checkedIn", "1");
        setActive(checkIn, true);
        call.save();
        JsonObject result = new JsonObject();
        result.addProperty("eventId", eventId);
        return result;
    }

    /** True when the session with that id lies on the same day as the other and their times overlap. */
    private boolean overlaps(Call call, JsonObject session, String otherEventId) throws IOException, StandInServer.RpcError {
        for (JsonObject other : call.rows("ConferenceDB", "Events", "eventId", otherEventId)) {
            String day = Call.text(session, "eventDate");
            if (day != null && day.equals(Call.text(other, "eventDate"))
                    && compare(Call.text(session, "startTime"), Call.text(other, "endTime")) < 0
                    && compare(Call.text(other, "startTime"), Call.text(session, "endTime")) < 0) {
                return true;
            }
        }
        return false;
    }

    private static int compare(String time, String otherTime) {
        return String.valueOf(time).compareTo(String.valueOf(otherTime));
    }

    // ------------------------------------------------------------------ meetings

    private JsonElement getMyMeetings(Call call, String me, long since) throws IOException, StandInServer.RpcError {
        JsonArray meetings = new JsonArray();
        JsonArray links = new JsonArray();
        for (JsonElement element : records(call, MEETINGS)) {
            JsonObject meeting = element.getAsJsonObject();
            String meetingId = Call.text(meeting, "meetingId");
            boolean owner = me.equals(Call.text(meeting, "attendeeId"));
            boolean invited = false;
            for (JsonObject link : rowsOf(records(call, LINKS), "meetingId", meetingId)) {
                boolean own = me.equals(Call.text(link, "attendeeId"));
                invited |= own;
                if ((owner || own) && changed(link, since)) {
                    links.add(sent(link));
                }
            }
            if ((owner || invited) && changed(meeting, since)) {
                meetings.add(sent(meeting));
            }
        }
        JsonObject result = new JsonObject();
        result.add(MEETINGS, meetings);
        result.add(LINKS, links);
        result.addProperty("vintageTimestamp", String.valueOf(stamp()));
        return result;
    }

    private JsonElement createMeeting(Call call, String me) throws IOException, StandInServer.RpcError {
        String title = call.param(1);
        if (title == null || title.trim().isEmpty()) {
            throw error("Missing meeting title", null);
        }
        JsonElement invitees = call.params.size() > 7 ? call.params.get(7) : null;
        if (invitees == null || !invitees.isJsonArray() || invitees.getAsJsonArray().size() == 0) {
            throw error("Missing invitees", null);
        }
        JsonArray meetings = records(call, MEETINGS);
        String meetingId = "m-" + (meetings.size() + 1);
        JsonObject meeting = new JsonObject();
        meeting.addProperty("meetingId", meetingId);
        meeting.addProperty("attendeeId", me);
        meeting.addProperty("title", title.trim());
        meeting.addProperty("startTime", call.param(2));
        meeting.addProperty("endTime", call.param(3));
        meeting.addProperty("description", call.param(4));
        meeting.addProperty("location", call.param(5));
        meeting.addProperty("status", call.param(6) == null ? "Pending" : call.param(6));
        meeting.addProperty("ownerType", call.param(8));
        for (JsonElement invitee : invitees.getAsJsonArray()) {
            String attendeeId = invitee.getAsString();
            if (attendeeId.equals(me) || call.rows("ConferenceDB", "Attendees", "attendeeId", attendeeId).isEmpty()) {
                throw error("Unknown invitee " + attendeeId, null);
            }
            JsonObject link = new JsonObject();
            link.addProperty("attendeeMeetingLinkId", meetingId + "-" + attendeeId);
            link.addProperty("meetingId", meetingId);
            link.addProperty("attendeeId", attendeeId);
            link.addProperty("ownerHasViewedResponse", "0");
            link.addProperty("status", "Pending");
            setActive(link, true);
            records(call, LINKS).add(link);
        }
        setActive(meeting, true);
        meetings.add(meeting);
        call.save();
        JsonObject result = new JsonObject();
        result.add(MEETINGS, sent(meeting));
        return result;
    }

    private JsonElement editMeeting(Call call, String me, String meetingId, String status)
            throws IOException, StandInServer.RpcError {
        JsonObject meeting = ownedMeeting(call, me, meetingId);
        meeting.addProperty("status", status);
        touch(meeting);
        call.save();
        return new JsonPrimitive(true);
    }

    private JsonElement sendMeetingResponse(Call call, String me, String meetingId, String response, String message)
            throws IOException, StandInServer.RpcError {
        JsonObject link = link(call, meetingId, me);
        link.addProperty("response", response);
        link.addProperty("status", response);
        link.addProperty("message", message);
        link.addProperty("ownerHasViewedResponse", "0");
        touch(link);
        call.save();
        return new JsonPrimitive(true);
    }

    private JsonElement ownerHasReadMeetingResponse(Call call, String me, String meetingId, String attendeeId)
            throws IOException, StandInServer.RpcError {
        ownedMeeting(call, me, meetingId);
        JsonObject link = link(call, meetingId, attendeeId);
        link.addProperty("ownerHasViewedResponse", "1");
        touch(link);
        call.save();
        return new JsonPrimitive(true);
    }

    private JsonObject ownedMeeting(Call call, String me, String meetingId) throws IOException, StandInServer.RpcError {
        for (JsonObject meeting : rowsOf(records(call, MEETINGS), "meetingId", meetingId)) {
            if (me.equals(Call.text(meeting, "attendeeId"))) {
                return meeting;
            }
        }
        throw error("Unknown meeting " + meetingId, null);
    }

    private JsonObject link(Call call, String meetingId, String attendeeId) throws IOException, StandInServer.RpcError {
        for (JsonObject link : rowsOf(records(call, LINKS), "meetingId", meetingId)) {
            if (attendeeId != null && attendeeId.equals(Call.text(link, "attendeeId"))) {
                return link;
            }
        }
        throw error("No invitation of " + attendeeId + " to meeting " + meetingId, null);
    }

    // ------------------------------------------------------------------ contacts and leads

    /** A contact exchanged or a lead captured with the attendee whose badge code was given. */
    private JsonElement generate(Call call, String table, String idColumn, String idPrefix, String me, boolean lead)
            throws IOException, StandInServer.RpcError {
        String code = call.param(1) == null ? "" : call.param(1).trim();
        JsonObject other = null;
        for (JsonElement row : call.table("ConferenceDB", "Attendees")) {
            String badge = Call.text(row.getAsJsonObject(), "@code");
            if (!code.isEmpty() && code.equalsIgnoreCase(badge) && active(row.getAsJsonObject())) {
                other = row.getAsJsonObject();
            }
        }
        if (other == null) {
            throw error("Invalid code", null);
        }
        String otherId = Call.text(other, "attendeeId");
        if (otherId.equals(me)) {
            throw error("This is your own code", null);
        }
        if (lead && !"1".equals(Call.text(other, "allowLeadGeneration"))) {
            throw error("This attendee does not allow lead generation", null);
        }
        JsonArray records = records(call, table);
        for (JsonObject row : rowsOf(records, "requesteeIdentifier", otherId)) {
            if (me.equals(Call.text(row, "requesterIdentifier")) && active(row)) {
                throw error(lead ? "You have already captured this lead" : "You have already exchanged contacts with this attendee", null);
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty(idColumn, idPrefix + (records.size() + 1));
        record.addProperty("requesteeIdentifier", otherId);
        record.addProperty("requesterIdentifier", me);
        record.addProperty("note", call.param(2));
        setActive(record, true);
        records.add(record);
        call.save();
        JsonObject result = new JsonObject();
        result.addProperty("attendee", otherId);
        return result;
    }

    // ------------------------------------------------------------------ shared

    /** The caller's rows of the table changed since the request's time, under the given name. */
    private JsonElement changedSince(Call call, String table, String name, String me, boolean eitherSide)
            throws IOException, StandInServer.RpcError {
        long since = since(call.param(1));
        JsonArray rows = new JsonArray();
        for (JsonObject row : mine(call, table, me, eitherSide)) {
            if (changed(row, since)) {
                rows.add(sent(row));
            }
        }
        JsonObject result = new JsonObject();
        result.add(name, rows);
        result.addProperty("vintageTimestamp", String.valueOf(stamp()));
        return result;
    }

    private JsonElement editNote(Call call, String table, String idColumn, String me) throws IOException, StandInServer.RpcError {
        for (JsonObject row : mine(call, table, me, CONTACTS.equals(table))) {
            if (row.has(idColumn) && Call.text(row, idColumn).equals(call.param(1))) {
                row.addProperty("note", call.param(2));
                touch(row);
                call.save();
                return new JsonPrimitive(true);
            }
        }
        throw error("Unknown record " + call.param(1), null);
    }

    /**
     * The caller's rows: those of its attendee id (check-ins) or that it asked for
     * (requesterIdentifier), or where it was asked too when eitherSide.
     */
    private List<JsonObject> mine(Call call, String table, String me, boolean eitherSide) throws IOException, StandInServer.RpcError {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : records(call, table)) {
            JsonObject row = element.getAsJsonObject();
            if (me.equals(Call.text(row, "attendeeId")) || me.equals(Call.text(row, "requesterIdentifier"))
                    || (eitherSide && me.equals(Call.text(row, "requesteeIdentifier")))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The attendee id of the request's token, a session token the log-on gave out. */
    private String caller(Call call) throws IOException, StandInServer.RpcError {
        String attendeeId = call.sessionAttendee(call.param(0));
        if (attendeeId == null) {
            throw error("Unknown user", null);
        }
        return attendeeId;
    }

    private static List<JsonObject> rowsOf(JsonArray rows, String column, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : rows) {
            if (value != null && value.equals(Call.text(row.getAsJsonObject(), column))) {
                found.add(row.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonArray records(Call call, String table) throws IOException, StandInServer.RpcError {
        JsonObject userInfo = Call.child(call.app(), USER_INFO);
        if (!userInfo.has(table) || !userInfo.get(table).isJsonArray()) {
            userInfo.add(table, new JsonArray());
        }
        return userInfo.getAsJsonArray(table);
    }

    /** The row as the app gets it: its columns that hold a value. */
    private static JsonObject sent(JsonObject row) {
        JsonObject copy = StandInServer.publicColumns(row);
        for (String column : new ArrayList<>(copy.keySet())) {
            String value = Call.text(copy, column);
            if (value == null || value.isEmpty()) {
                copy.remove(column);
            }
        }
        return copy;
    }

    private static void setActive(JsonObject row, boolean active) {
        row.addProperty("qmActive", active ? "1" : "0");
        row.addProperty("isActive", active ? 1 : 0);
        touch(row);
    }

    private static boolean active(JsonObject row) {
        return !"0".equals(Call.text(row, "qmActive")) && !"0".equals(Call.text(row, "isActive"));
    }

    private static void touch(JsonObject row) {
        row.addProperty("@updated", stamp());
    }

    /** True when the row changed after the time (every row when it is 0). */
    private static boolean changed(JsonObject row, long since) {
        String updated = Call.text(row, "@updated");
        return since <= 0 || (updated != null && Long.parseLong(updated) > since);
    }

    private static long since(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Now, in epoch ms, later than every stamp given before. */
    private static long stamp() {
        long now = System.currentTimeMillis();
        return LAST_STAMP.updateAndGet(last -> Math.max(last + 1, now));
    }

    /** An error answer; with a session, its params are [ {eventId} ]. */
    private static StandInServer.RpcError error(String message, String eventId) {
        JsonArray params = new JsonArray();
        if (eventId != null) {
            JsonObject event = new JsonObject();
            event.addProperty("eventId", eventId);
            params.add(event);
        }
        return new StandInServer.RpcError(ERROR, message, params);
    }
}
