package com.dralatix.core.networking;

/**
 * A failed network call: no connection, an HTTP error status, or an error answer of the server.
 * For a server error, getResponseData() is the server's error text and getParams() the error's
 * parameters (e.g. [0] = JSON text of the violated password rules).
 */
public class NetworkManagerException extends Exception {

    private String mResponseData;
    private Object[] mParams;
    private int mStatus;

    public NetworkManagerException(String message) {
        super(message);
    }

    public NetworkManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkManagerException(String message, int status, String responseData, Object[] params) {
        super(message);
        mStatus = status;
        mResponseData = responseData;
        mParams = params;
    }

    public String getResponseData() {
        return mResponseData;
    }

    public Object[] getParams() {
        return mParams;
    }

    /** HTTP status of the failed answer, 0 when no answer came. */
    public int getStatus() {
        return mStatus;
    }
}
