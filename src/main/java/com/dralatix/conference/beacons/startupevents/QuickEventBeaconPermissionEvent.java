/*
 * Startup step that asks for coarse location permission when the current event has a beacons
 * component. shouldStart checks the current event's component map for the beacons key. start
 * passes the request to RuntimePermissionUtility with the event's localer. The callback sets
 * shouldContinue, which makes shouldWaitForResult stop reporting that this step is still waiting.
 */
package com.dralatix.conference.beacons.startupevents;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.RuntimePermissionUtility;

/**
 * Runs during app start.
 *
 * Requests the ACCESS_COARSE_LOCATION permission if needed.
 */

public class QuickEventBeaconPermissionEvent extends QMStartupEventBase {

    public final static String STARTUP_NAME = "beaconServicePermission";
    final static String TAG = QuickEventBeaconPermissionEvent.class.getName();

    /**
     * Set only by the permission callback, so it stays false until that callback runs and the step
     * reports that it must wait.
     */
    private boolean shouldContinue = false;

    public QuickEventBeaconPermissionEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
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
            // Only whether a component exists under this key matters; the cast value is not used
            // further.
            QMBeaconsComponent beacons = (QMBeaconsComponent) quickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
            if (beacons != null) {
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

            // The callback sets shouldContinue whatever the Boolean result or exception, so a
            // denied permission still lets the step finish waiting.
            RuntimePermissionUtility.requestIfNeeded(getContext(), quickEvent.getLocaler(),
                    Manifest.permission.ACCESS_COARSE_LOCATION, new QMCallback<Boolean>() {
                @Override
                public void done(Boolean aBoolean, Exception e) {
                    shouldContinue = true;
                }
            });

        } else {
            // Without a current event no request is made and start reports failure.
            startSuccess = false;
        }

        return startSuccess;
    }
}
