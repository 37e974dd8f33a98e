/*
 * Holds the text and an optional QMWidgetStyle for one button; QMButtonWidget reads the style in
 * styleView and the text in bindView.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

/**
 * A button's text and style.
 */
public class QMButtonWidgetDataMapper {

    private String mText;
    /**
     * Null until setWidgetStyle is called, in which case QMButtonWidget keeps only its style-sheet
     * colours.
     */
    private QMWidgetStyle mWidgetStyle;

    public QMButtonWidgetDataMapper(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setWidgetStyle(QMWidgetStyle widgetStyle) {
        mWidgetStyle = widgetStyle;
    }

    public QMWidgetStyle getWidgetStyle() {
        return mWidgetStyle;
    }
}
