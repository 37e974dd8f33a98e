package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.QMContext;

/**
 * Holds the container event and the events the user has downloaded, and which of them is current.
 */
public interface QMMultiEventManager {

    /**
     * The current event, or null when the user is in the container.
     */
    public QMQuickEvent getCurrentQuickEvent();

    /**
     * The current event's app id ("" when none).
     */
    public String getCurrentQuickEventId();

    public void setCurrentQuickEventId(String appId);

    public QMContainerQuickEvent getContainerQuickEvent();

    public String getContainerAppId();

    /**
     * The loaded event with this app id (the container included), or null.
     */
    public QMQuickEvent getQuickEvent(String appId);

    public QMLocaleManager getQMLocaleManager(String appId);

    /**
     * Leaves the current event: no event is current afterwards.
     */
    public void resetCurrentSnapEvent();

    public boolean isInSnapEvent();

    /**
     * Loads the container's configuration from the app's assets and sets up its components.
     */
    public void loadContainerQuickEvent(Context context);

    /**
     * Loads the event named by qmContext (nothing for an empty app id) and sets up its components
     * completely (including onPostSetup).
     */
    public void loadQuickEvent(Context context, QMContext qmContext);

    /**
     * Loads the event's configuration and builds its components; their onPostSetup is left to the
     * caller that enters the event.
     */
    public void loadQuickEvents(Context context, String appId);
}
