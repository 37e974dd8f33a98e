/*
 * Describes optional text and layout settings for a widget, built by chaining setters that each
 * return the same instance. Boxed fields stay null until set, so readers can tell an unset field
 * from a real value such as colour 0 or size 0f and keep their own defaults. QMButtonWidget and
 * QMWidgetSectionWithBuiltInHeader both check for null this way. The narrow-widget flag is a plain
 * boolean and reads false when unset.
 */
package com.dralatix.qmactivity.detailwidget.style;

import android.widget.LinearLayout;

/**
 * Text style of one widget text (fluent setters). Unset values (null) leave the view as it is.
 */
public class QMWidgetStyle {

    private Float mTextSize;
    private Integer mTextAlignment;
    private Integer mTextColor;
    private Boolean mTextAllCaps;
    private Integer mTextTypeface;
    private Integer mMaxLines;
    private boolean mIsNarrowWidget;
    /**
     * Null unless set; QMButtonWidget applies it to its button as given, replacing that view's
     * current layout params.
     */
    private LinearLayout.LayoutParams mLayoutParams;

    public QMWidgetStyle() {
    }

    public QMWidgetStyle setTextSize(float textSize) {
        mTextSize = textSize;
        return this;
    }

    public QMWidgetStyle setTextAlignment(int gravity) {
        mTextAlignment = gravity;
        return this;
    }

    public QMWidgetStyle setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public QMWidgetStyle setTextAllCaps(boolean allCaps) {
        mTextAllCaps = allCaps;
        return this;
    }

    public QMWidgetStyle setTextTypeface(int typefaceStyle) {
        mTextTypeface = typefaceStyle;
        return this;
    }

    public QMWidgetStyle setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        return this;
    }

    public QMWidgetStyle setIsNarrowWidget(boolean isNarrowWidget) {
        mIsNarrowWidget = isNarrowWidget;
        return this;
    }

    public QMWidgetStyle setLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
        return this;
    }

    public Float getTextSize() {
        return mTextSize;
    }

    public Integer getTextAlignment() {
        return mTextAlignment;
    }

    public Integer getTextColor() {
        return mTextColor;
    }

    public Boolean getTextAllCaps() {
        return mTextAllCaps;
    }

    public Integer getTextTypeface() {
        return mTextTypeface;
    }

    public Integer getMaxLines() {
        return mMaxLines;
    }

    public boolean isNarrowWidget() {
        return mIsNarrowWidget;
    }

    public LinearLayout.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }
}
