package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

/**
 * Result of a REST call.
 */
public interface NetworkRESTCompletionCallback {

    /**
     * @param result   the answer's body text (also given on an HTTP error status, when there is one)
     * @param response status and headers of the answer; null when no answer came
     * @param error    null on a 2xx answer
     * @return true when the callback handled the result or error itself
     */
    boolean done(String result, QPRESTRequestResponse response, NetworkManagerException error);
}
