package backend;

import com.google.gson.JsonElement;

import java.io.IOException;

/**
 * STAND-IN back end (see StandInServer): the calls of beacons, maps, push, the error log and what the device sends on its own.
 */
final class DeviceArea implements Area {

    @Override
    public JsonElement rpc(Call call) throws IOException, StandInServer.RpcError {
        return NOT_MINE;
    }

    @Override
    public Reply http(Call call) throws IOException, StandInServer.RpcError {
        return null;
    }
}
