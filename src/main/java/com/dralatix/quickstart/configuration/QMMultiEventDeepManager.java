package com.dralatix.quickstart.configuration;

/**
 * The multi-event manager with its reset, for the upgrade path.
 */
public interface QMMultiEventDeepManager extends QMMultiEventManager {

    /**
     * Drops every loaded event and the current-event choice.
     */
    public void reset();
}
