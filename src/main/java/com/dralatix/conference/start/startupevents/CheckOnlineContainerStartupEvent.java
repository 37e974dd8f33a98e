/*
 * Startup step that opens the network check screen for the container app and waits for its result.
 * It runs only when the device is offline and the container has a configured disclaimer that the
 * user has not yet seen. When any of those conditions fails, the step is skipped.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.networkstatus.CheckOnlineActivity;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.ActivityUtility;

public class CheckOnlineContainerStartupEvent extends QMStartupEventBase {

    public CheckOnlineContainerStartupEvent(Context context,
            QMMultiEventManager container, StartupRunner main) {
        super(context, container, main);
    }

    public final static String STARTUP_NAME = "checkOnlineContainerStartupEvent";

    @Override
    public boolean start() {
        Bundle args = new Bundle();
        // The container app id travels under the same snapEventAppId extra that the other startup
        // steps use.
        args.putString("snapEventAppId",
                getMultiEventManager().getContainerAppId());
        Intent checkOnlineIntent = new Intent(getContext(),
                CheckOnlineActivity.class);
        checkOnlineIntent.putExtras(args);
        getStartupRunner().startStartupActivityForResult(checkOnlineIntent,
                getId());
        return true;
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldStart() {
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        // The disclaimer is found by component key in the container's component map; a missing
        // entry yields null, which the check below handles.
        QMDisclaimerComponent disclaimerComponent 
            =(QMDisclaimerComponent) containerQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        
        // All four conditions must hold: being online, having no disclaimer, an unconfigured
        // disclaimer or one already seen each skips this step.
        return (!ActivityUtility.isOnline(getContext())
                && disclaimerComponent != null
                && disclaimerComponent.isConfigured()
            && !disclaimerComponent.getUserHasSeenDisclaimer());
    }

    @Override
    public boolean shouldWaitForResult() {
        return true;
    }

}
