package backend;

import com.google.gson.JsonElement;

import java.io.IOException;

/**
 * STAND-IN back end (see StandInServer): the calls of session check-in, meetings, contact exchange and leads.
 */
final class MeetingsArea implements Area {

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        return NOT_MINE;
    }

    @Override
    public Reply http(Call call) throws IOException, StandInServer.RpcError {
        return null;
    }
}
