package backend;

import com.google.gson.JsonElement;

import java.io.IOException;

/**
 * STAND-IN back end (see StandInServer): the calls of log-on, sign-up, password, single sign-on, log-out, attendees and profiles (issue L/A jobs).
 */
final class PeopleArea implements Area {

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        return NOT_MINE;
    }

    @Override
    public Reply http(Call call) throws IOException, StandInServer.RpcError {
        return null;
    }
}
