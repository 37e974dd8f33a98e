package com.dralatix.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands row counts to a RowCountObserver on the main thread. The count travels in Message.arg1.
 */
public class RowCountObserverHandler extends Handler {

    private final RowCountObserver mObserver;

    public RowCountObserverHandler(RowCountObserver observer) {
        super(Looper.getMainLooper());
        mObserver = observer;
    }

    void postRowCount(int rowCount) {
        sendMessage(obtainMessage(0, rowCount, 0));
    }

    @Override
    public void handleMessage(Message msg) {
        if (mObserver != null) {
            mObserver.onRowCountUpdated(msg.arg1);
        }
    }
}
