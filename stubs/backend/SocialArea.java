package backend;

import com.google.gson.JsonElement;

import java.io.IOException;

/**
 * STAND-IN back end (see StandInServer): the calls of likes, comments, galleries and photos, speak-outs, content reports.
 */
final class SocialArea implements Area {

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        return NOT_MINE;
    }

    @Override
    public Reply http(Call call) throws IOException, StandInServer.RpcError {
        return null;
    }
}
