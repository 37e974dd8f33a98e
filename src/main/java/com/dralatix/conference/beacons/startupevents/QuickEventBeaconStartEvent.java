/*
 * Startup step that starts the beacon service for the current event once coarse location
 * permission is granted. shouldStart requires both the beacons component and the granted
 * permission, and start then calls startService on that component. On success shouldContinue
 * becomes true and shouldWaitForResult returns false. If the service throws
 * BeaconManagerException, the component's availability screen is launched through the startup
 * runner under this step's id, and the step keeps reporting that it waits.
 */
package com.dralatix.conference.beacons.startupevents;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconManagerException;
import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.RuntimePermissionUtility;

public class QuickEventBeaconStartEvent extends QMStartupEventBase {

    public final static String STARTUP_NAME = "beaconServiceAvailability";
    final static String TAG = QuickEventBeaconStartEvent.class.getName();

    /**
     * Becomes true only after startService returns without throwing.
     */
    private boolean shouldContinue = false;

    public QuickEventBeaconStartEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
        super(context, multiEventManager, runner);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return !shouldContinue;
    }

    @Override
    public boolean shouldStart() {
        boolean shouldStart = false;
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        if (quickEvent != null) {
            QMBeaconsComponent beacons = (QMBeaconsComponent) quickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
            // Both must hold: the component exists and ACCESS_COARSE_LOCATION is already granted.
            // Requesting the permission is left to the separate permission step.
            if (beacons != null && RuntimePermissionUtility.checkIfGranted(getContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {

                shouldStart = true;
            }
        } else {
            Log.w(TAG, "Beacon check skipped because current QuickEvent was not found.");
        }
        return shouldStart;
    }

    @Override
    public boolean start() {
        boolean startSuccess = true;
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        if (quickEvent != null) {
            // Relies on shouldStart having found a component under this key.
            QMBeaconsComponent beacons = (QMBeaconsComponent) quickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
            try {
                beacons.startService(getContext());
                shouldContinue = true;
            } catch (BeaconManagerException e) {
                // The availability intent is started for a result using getId() as the request
                // code, and shouldContinue stays false on this path.
                Intent intent = beacons.getAvailabilityViewForStartUpEvent(getContext());
                getStartupRunner().startStartupActivityForResult(intent, getId());
            }
        } else {
            // With no current event nothing is started and start reports failure.
            startSuccess = false;
        }

        return startSuccess;
    }
}
