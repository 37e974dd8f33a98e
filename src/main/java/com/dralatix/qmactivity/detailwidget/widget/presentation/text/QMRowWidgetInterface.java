package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

/**
 * A list-row widget that can be given another row's data.
 */
public interface QMRowWidgetInterface<T> {
    void attachData(T data);
}
