package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.QMContext;

/**
 * The container: the event that lists, downloads and opens the other events. Its configuration
 * ships in the app's assets (container/QuickEvent.xml).
 */
public class QMContainerQuickEvent extends QMQuickEvent {

    public QMContainerQuickEvent(Context context, QMContext qmContext, QMGlobalsXMLParser globals) {
        super(context, qmContext, globals);
    }

    /**
     * True when the app shows the container's event list (multi-event app); false for an app
     * that opens one event directly.
     */
    @Override
    public boolean isContainerEnabled() {
        return mGlobals.getBoolean("containerEnabled", true);
    }

    /**
     * True when the user logs on to the container itself (configuration value containerLogin).
     */
    public boolean isContainerLoginEnable() {
        return mGlobals.getBoolean("containerLogin", false);
    }

    /**
     * For the container, logging on with the container's account is its own log-on.
     */
    @Override
    public boolean isContainerLogin() {
        return isContainerLoginEnable();
    }
}
