package com.dralatix.core.networking;

import java.util.HashMap;

/**
 * Result of an RPC call or a download.
 */
public interface NetworkCompletionCallback {

    /**
     * @param headers the answer's HTTP headers (may be empty)
     * @param result  the RPC's result as JSON text (a JSON string result is handed on unquoted);
     *                for a download, the path of the written file; null on error
     * @param error   null on success
     * @return true when the callback handled the result or error itself
     */
    boolean done(HashMap<String, String> headers, String result, NetworkManagerException error);
}
