package com.dralatix.conference.start;

import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Supplies the component-specific startup steps that AppStartupFlowActivity inserts into its
 * sequence.
 */
public interface StartupEventRegistrar {

    /**
     * Steps run right after the purge, before the container checks.
     */
    ArrayList<QMStartupEvent> registerStartupEventsPreContainer(QMContainerQuickEvent containerQuickEvent);

    /**
     * Steps run just before an event's main screen opens.
     *
     * @param quickEvent the current event, may be null
     */
    ArrayList<QMStartupEvent> registerStartupEventsPreConference(QMQuickEvent quickEvent);
}
