package backend;

import com.google.gson.JsonElement;

import java.io.IOException;

/**
 * STAND-IN back end (see StandInServer): one area of the back end's calls (events, people,
 * content, social...). StandInServer asks each area in turn; an area answers the calls it knows
 * and returns {@link #NOT_MINE} for the others.
 */
interface Area {

    /** Returned by an area for a call it does not answer. */
    JsonElement NOT_MINE = new com.google.gson.JsonPrimitive("\u0000not-mine");

    /** The result of the RPC call.method(call.params), or NOT_MINE. */
    JsonElement rpc(Call call) throws IOException, StandInServer.RpcError;

    /**
     * The answer to a plain HTTP request (REST under /api/&lt;appId&gt;/rest/, other paths under
     * /api/&lt;appId&gt;/, or any other path), or null when the area does not serve it.
     */
    Reply http(Call call) throws IOException, StandInServer.RpcError;

    /** An HTTP answer: status, body and its content type. */
    final class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        /** Further response headers, name and value (e.g. Set-Cookie, once per cookie). */
        final java.util.List<String[]> headers = new java.util.ArrayList<>();

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, StandInServer.GSON.toJson(body).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                    "application/json; charset=UTF-8");
        }
    }
}
