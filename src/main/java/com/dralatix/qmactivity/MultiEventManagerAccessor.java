package com.dralatix.qmactivity;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

/**
 * Holds the multi-event manager injected by MultiEventManagerModule.
 */
public class MultiEventManagerAccessor {

    @Inject
    QMMultiEventManager mMultiEventManager;
}
