/*
 * Compresses a bitmap into JPEG bytes at the fixed quality of 90 through an in-memory stream, and
 * gives null instead of bytes when the bitmap is null.
 */
package com.dralatix.utility;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Compresses a bitmap as JPEG (quality 90).
 */
public class BitmapDrawableUtilImpl implements BitmapDrawableUtil {

    static final int JPEG_QUALITY = 90;

    public BitmapDrawableUtilImpl() {
    }

    @Override
    public byte[] convertBitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }
}
