package com.dralatix.core.tools.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus (Otto). Subscribers are called on the main thread: a post made on any
 * other thread is handed to the main looper first.
 */
public class QMEventBus {

    private static QMEventBus sInstance;

    private final Bus mBus = new Bus(ThreadEnforcer.ANY);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private QMEventBus() {
    }

    public static synchronized QMEventBus getInstance() {
        if (sInstance == null) {
            sInstance = new QMEventBus();
        }
        return sInstance;
    }

    public void register(Object object) {
        mBus.register(object);
    }

    /**
     * Unregistering an object that is not registered (any more) does nothing.
     */
    public void unregister(Object object) {
        try {
            mBus.unregister(object);
        } catch (IllegalArgumentException notRegistered) {
            // Otto refuses to unregister an object it does not hold; there is nothing to undo.
        }
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mBus.post(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBus.post(event);
                }
            });
        }
    }
}
