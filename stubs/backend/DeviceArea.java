package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

/**
 * STAND-IN back end (see StandInServer): the calls of beacons, maps, push, the error log and what
 * the device sends on its own. RPC logError [[{errorTime, errorComponent, errorNumber,
 * errorMessage, errorDetails, osVersion, deviceType, appVersion}]] keeps each entry, as sent, in
 * the app's "errorLog" list of the store, and answers true.
 */
final class DeviceArea implements Area {

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        if (!"logError".equals(call.method)) {
            return NOT_MINE;
        }
        JsonElement entries = call.params.size() > 0 ? call.params.get(0) : new JsonArray();
        if (!entries.isJsonArray()) {
            throw new StandInServer.RpcError(-32602, "logError expects a list of log entries");
        }
        if (!call.app().has("errorLog")) {
            call.app().add("errorLog", new JsonArray());
        }
        call.app().getAsJsonArray("errorLog").addAll(entries.getAsJsonArray());
        call.save();
        return new JsonPrimitive(true);
    }

    @Override
    public Reply http(Call call) throws IOException, StandInServer.RpcError {
        return null;
    }
}
