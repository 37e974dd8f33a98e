/*
 * A Picasso transformation that cuts each loaded bitmap to a circle through
 * BitmapDrawableUtility.getCircleBitmap.
 */
package com.dralatix.utility.picasso;

import android.graphics.Bitmap;

import com.dralatix.utility.BitmapDrawableUtility;
import com.squareup.picasso.Transformation;

/**
 * Cuts a loaded image to a circle (its smaller side is the diameter).
 */
public class CropCircleTransformation implements Transformation {

    public CropCircleTransformation() {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap circle = BitmapDrawableUtility.getCircleBitmap(source, size);
        // Picasso expects the source to be recycled when a new bitmap is returned, but kept when
        // the source itself is returned.
        if (circle != source) {
            source.recycle();
        }
        return circle;
    }

    @Override
    public String key() {
        return "cropCircle";
    }
}
