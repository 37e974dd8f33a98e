package com.dralatix.qmactivity.detailwidget.action;

import android.content.Context;
import android.view.View;

/**
 * What a tap on a widget does. The object given to the constructor is handed to click.
 */
public abstract class QMWidgetAction<T> {

    protected Context mContext;
    protected T mObject;

    public QMWidgetAction(Context context, T object) {
        mContext = context;
        mObject = object;
    }

    public abstract void click(View view, T object) throws Exception;

    /**
     * Runs click with the constructor's object; an exception is printed, not thrown.
     */
    public void performClick(View view) {
        try {
            click(view, mObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
