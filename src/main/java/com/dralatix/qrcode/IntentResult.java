package com.dralatix.qrcode;

/**
 * What a barcode scan returned.
 */
public final class IntentResult {

    private final String mContents;

    IntentResult(String contents) {
        mContents = contents;
    }

    /**
     * The scanned text, or null when nothing was scanned.
     */
    public String getContents() {
        return mContents;
    }
}
