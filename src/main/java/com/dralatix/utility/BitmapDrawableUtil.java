package com.dralatix.utility;

import android.graphics.Bitmap;

/**
 * Turns bitmaps into bytes for upload.
 */
public interface BitmapDrawableUtil {

    byte[] convertBitmapToBytes(Bitmap bitmap);
}
