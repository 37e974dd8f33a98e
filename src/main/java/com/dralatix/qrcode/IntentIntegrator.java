package com.dralatix.qrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * Reads the answer of an outside barcode scanner app (the ZXing "Barcode Scanner" protocol):
 * the scan is started for result (action {@value #ACTION_SCAN}) with request code {@link #REQUEST_CODE}, and the app returns
 * the scanned text in the extra "SCAN_RESULT".
 */
public final class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de; // 49374

    static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    private IntentIntegrator() {
    }

    /**
     * Asks the scanner app for a scan; its answer comes back to the activity's onActivityResult
     * with {@link #REQUEST_CODE}. Returns false when no scanner app is installed.
     */
    public static boolean initiateScan(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(ACTION_SCAN), REQUEST_CODE);
            return true;
        } catch (android.content.ActivityNotFoundException noScanner) {
            return false;
        }
    }

    /**
     * @return the scan result, or null when the result is not a scanner's
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra(EXTRA_SCAN_RESULT));
        }
        return new IntentResult(null);
    }
}
