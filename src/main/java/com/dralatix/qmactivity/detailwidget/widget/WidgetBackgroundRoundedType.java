package com.dralatix.qmactivity.detailwidget.widget;

/**
 * Which corners of a widget background are rounded.
 */
public enum WidgetBackgroundRoundedType {
    top,
    bottom,
    all,
    none
}
