package com.dralatix.conference.start;

import android.content.Context;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.startupevents.QuickEventBeaconPermissionEvent;
import com.dralatix.conference.beacons.startupevents.QuickEventBeaconStartEvent;
import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Registers the steps of components that take part in the startup: the beacons' location
 * permission and scanning start. The flow builds its sequence once, often before the user has
 * chosen an event, and inside a container the user may enter another event later; so the beacon
 * steps are left out only for a standalone event known to lack the beacons component. Each step
 * checks the event that is current when it runs.
 */
public class StartupEventRegistrarImpl implements StartupEventRegistrar {

    private final Context mContext;
    private final QMMultiEventManager mMultiEventManager;
    private final StartupRunner mStartupRunner;

    public StartupEventRegistrarImpl(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
        mContext = context;
        mMultiEventManager = multiEventManager;
        mStartupRunner = runner;
    }

    @Override
    public ArrayList<QMStartupEvent> registerStartupEventsPreContainer(QMContainerQuickEvent containerQuickEvent) {
        // No component adds a step before the container checks.
        return new ArrayList<>();
    }

    @Override
    public ArrayList<QMStartupEvent> registerStartupEventsPreConference(QMQuickEvent quickEvent) {
        ArrayList<QMStartupEvent> events = new ArrayList<>();
        boolean mayHaveBeacons = quickEvent == null
                || quickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey()) != null
                || mMultiEventManager.getContainerQuickEvent().isContainerEnabled();
        if (mayHaveBeacons) {
            events.add(new QuickEventBeaconPermissionEvent(mContext, mMultiEventManager, mStartupRunner));
            events.add(new QuickEventBeaconStartEvent(mContext, mMultiEventManager, mStartupRunner));
        }
        return events;
    }
}
