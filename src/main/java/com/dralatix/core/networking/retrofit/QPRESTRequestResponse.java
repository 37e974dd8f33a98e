/*
 * Holds the status code and headers of one REST answer; a null header map is replaced by an empty
 * one.
 */
package com.dralatix.core.networking.retrofit;

import java.util.HashMap;

/**
 * Status and headers of a REST answer.
 */
public class QPRESTRequestResponse {

    private final int mStatus;
    private final HashMap<String, String> mHeaders;

    public QPRESTRequestResponse(int status, HashMap<String, String> headers) {
        mStatus = status;
        // So getHeaders never returns null, and callers can read a header without a null check.
        mHeaders = headers == null ? new HashMap<String, String>() : headers;
    }

    /** The HTTP status code. */
    public int getStatus() {
        return mStatus;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }
}
