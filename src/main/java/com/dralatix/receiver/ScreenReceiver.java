/*
 * Tracks screen off and on broadcasts in the static wasScreenOff flag, which any code can read,
 * and writes a debug line to the current event's log context. The event manager is injected lazily
 * from the application on the first broadcast, and only when the application is an Injector.
 */
package com.dralatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Hears the screen going off and on (registered at run time for ACTION_SCREEN_OFF/ON) and logs it
 * for the current event.
 */
public class ScreenReceiver extends BroadcastReceiver {

    /** Whether the screen was last reported off. */
    public static boolean wasScreenOff;

    @Inject
    QMMultiEventManager mMultiEventManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection runs only while the manager is still null, so later broadcasts to the same
        // instance skip it; if the application is not an Injector, the manager stays null and only
        // the flag is updated.
        if (mMultiEventManager == null && context.getApplicationContext() instanceof Injector) {
            ((Injector) context.getApplicationContext()).inject(this);
        }
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            wasScreenOff = true;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            wasScreenOff = false;
        } else {
            // A null intent or any other action returns here, leaving the flag unchanged and
            // logging nothing.
            return;
        }
        QMQuickEvent currentEvent = mMultiEventManager == null ? null : mMultiEventManager.getCurrentQuickEvent();
        if (currentEvent != null) {
            QL.with(currentEvent.getQMContext(), this).d("Screen " + (wasScreenOff ? "off" : "on"));
        }
    }
}
