/*
 * Draws a disc sized to the smaller side of its bounds and centres the text over it, scaling the
 * text to the radius. It reports a 48 dp intrinsic size and passes alpha and colour filter on to
 * both paints.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled circle with a short text (for example initials) centred in it.
 */
public class QMCircleTextDrawable extends Drawable {

    private final String mText;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public QMCircleTextDrawable(Context context, String text, int textColor, int backgroundColor) {
        // A null text becomes empty, so draw then paints only the disc.
        mText = text == null ? "" : text;
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setColor(textColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCirclePaint.setColor(backgroundColor);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: bounds of 100 by 60 give a radius of 30, so the circle touches the top and
        // bottom edges and the text size is set to 24 px.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mCirclePaint);
        mTextPaint.setTextSize(radius * 0.8f);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the middle of the glyphs sits on the centre.
        float y = bounds.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, bounds.exactCenterX(), y, mTextPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // 48 dp converted to pixels; at density 2 this is 96, and the height uses the same value.
        return (int) (48 * mDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (48 * mDensity);
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        mCirclePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
        mCirclePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the circle is left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
