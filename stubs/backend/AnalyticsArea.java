package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

/**
 * STAND-IN back end (see StandInServer): the analytics calls. RPC submitEvent [appId, [events]]
 * (POSTed to /api/&lt;appId&gt;/analytics) keeps each event, as sent, in the app's "analytics" list
 * of the store, and answers true.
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
        }
        call.save();
        return new JsonPrimitive(true);
    }

    @Override
    public Reply http(Call call) {
        return null;
    }
}
