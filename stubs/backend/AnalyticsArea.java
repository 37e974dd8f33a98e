package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * STAND-IN back end (see StandInServer): the analytics calls. RPC submitEvent [appId, [events]]
 * (POSTed to /api/&lt;appId&gt;/analytics) keeps each event, as sent, in the app's "analytics" list
 * of the store, hands it to SocialArea for its like or comment effect, and answers
 * {"received": the number of events} (the social callers take an answer that is no JSON object or
 * array for a failure).
 */
final class AnalyticsArea implements Area {

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        if (!"submitEvent".equals(call.method)) {
            return NOT_MINE;
        }
        JsonElement events = call.params.size() > 1 ? call.params.get(1) : new JsonArray();
        if (events.isJsonPrimitive()) {
            events = new com.google.gson.JsonParser().parse(events.getAsString());
        }
        if (!call.app().has("analytics")) {
            call.app().add("analytics", new JsonArray());
        }
        JsonArray kept = call.app().getAsJsonArray("analytics");
        for (JsonElement event : events.isJsonArray() ? events.getAsJsonArray() : new JsonArray()) {
            kept.add(event);
            if (event.isJsonObject()) {
                SocialArea.apply(call, event.getAsJsonObject());
            }
        }
        call.save();
        JsonObject answer = new JsonObject();
        answer.addProperty("received", events.isJsonArray() ? events.getAsJsonArray().size() : 0);
        return answer;
    }

    @Override
    public Reply http(Call call) {
        return null;
    }
}
