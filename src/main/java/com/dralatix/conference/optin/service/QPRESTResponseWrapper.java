package com.dralatix.conference.optin.service;

/**
 * Outcome of the opt-in statement request: the reply text, whether the user already submitted the
 * opt-in, whether the reply holds usable data and whether the server rejected the request.
 */
public class QPRESTResponseWrapper {

    private final String mResultString;
    private final boolean mHasSubmitted;
    private final boolean mHasValidData;
    private final boolean mHasBadRequest;

    public QPRESTResponseWrapper(String resultString, boolean hasSubmitted, boolean hasValidData, boolean hasBadRequest) {
        mResultString = resultString;
        mHasSubmitted = hasSubmitted;
        mHasValidData = hasValidData;
        mHasBadRequest = hasBadRequest;
    }

    public boolean getHasSubmitted() {
        return mHasSubmitted;
    }

    public String getResultString() {
        return mResultString;
    }

    public boolean hasValidData() {
        return mHasValidData;
    }

    public boolean hasBadRequest() {
        return mHasBadRequest;
    }
}
