/*
 * Startup step that applies only when there is a current event whose disclaimer component exists,
 * is configured and has not been seen by the user. start opens that component's detail screen for
 * a result, using the step id as the request code. The runner then passes the outcome to the
 * callback, which either advances the flow or resets the event and goes back to the container
 * step. start does not check for null, because it relies on shouldStart having returned true just
 * before it.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Startup step that shows the current event's disclaimer until the user has accepted it.
 * Accepting moves on; declining leaves the event and goes back to the container step.
 */
public class QuickEventDisclaimerStartupEvent extends QMStartupEventBase {

    /**
     * getId hashes this name and masks the hash to 16 bits, so renaming the step also changes its
     * request code.
     */
    public final static String STARTUP_NAME = "showQuickEventDisclaimer";
    static final String TAG = QuickEventDisclaimerStartupEvent.class.getName();

    public QuickEventDisclaimerStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
        super(context, multiEventManager, runner);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        // The runner pauses here until the disclaimer screen returns a result.
        return true;
    }

    private QMDisclaimerComponent getDisclaimerComponent() {
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        // While no event is chosen there is no disclaimer to show, so shouldStart returns false.
        if (quickEvent == null) {
            return null;
        }
        // get returns null when the event has no disclaimer component, and that null also makes
        // shouldStart false.
        return (QMDisclaimerComponent) quickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
    }

    @Override
    public boolean shouldStart() {
        QMDisclaimerComponent disclaimerComponent = getDisclaimerComponent();
        return disclaimerComponent != null
                && disclaimerComponent.isConfigured()
                && !disclaimerComponent.getUserHasSeenDisclaimer();
    }

    @Override
    public boolean start() {
        QMDisclaimerComponent disclaimerComponent = getDisclaimerComponent();
        Intent disclaimerIntent = disclaimerComponent.getDetailIntent(getContext(), null);
        Bundle args = new Bundle();
        // Marks the disclaimer screen as opened by the startup flow once an event has been chosen.
        args.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
        disclaimerIntent.putExtras(args);
        getStartupRunner().startStartupActivityForResult(disclaimerIntent, getId());
        return true;
    }

    @Override
    public StartupEventCompletionCallback getWaitForResultCallback() {
        return new StartupEventCompletionCallback() {
            @Override
            public void onComplete(boolean success, Bundle data) {
                if (success) {
                    getStartupRunner().goToNextStep();
                    return;
                }
                // Declined: the event is left and the flow goes back to the container.
                getMultiEventManager().resetCurrentSnapEvent();
                // The current event is reset before this line. If no container step exists, the
                // position is -1 and backtrack throws IllegalArgumentException. That exception is
                // caught and logged, and the flow stays where it is.
                int containerIndex = getStartupRunner().getStartupEventPositionByName(AppContainerStartupEvent.STARTUP_NAME);
                try {
                    getStartupRunner().backtrackStartupEventToPosition(containerIndex);
                } catch (Exception e) {
                    Log.w(TAG, "Could not go back to the container step.", e);
                }
            }
        };
    }
}
