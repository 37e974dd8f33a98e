/*
 * Startup step that opens the disclaimer update screen for the container app whenever the
 * container has a configured disclaimer, and waits for its result. Unlike the step that shows the
 * disclaimer, it does not check whether the user has already seen it.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.start.ContainerStartupDisclaimerUpdateActivity;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public class ContainerDisclaimerUpdateStartupEvent extends QMStartupEventBase {

    public final static String STARTUP_NAME = "getDisclaimerUpdateStartupEvent";

    public ContainerDisclaimerUpdateStartupEvent(Context context,
            QMMultiEventManager container, StartupRunner main) {
        super(context, container, main);
    }

    @Override
    public String getName() {
        return ContainerDisclaimerUpdateStartupEvent.STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return true;
    }

    @Override
    public boolean shouldStart() {
        QMContainerQuickEvent containerApp = getMultiEventManager().getContainerQuickEvent();

        QMDisclaimerComponent disclaimerComponent =(QMDisclaimerComponent) containerApp.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());

        // Only presence and configuration are checked, so the step runs on every startup while a
        // configured disclaimer exists.
        return (disclaimerComponent != null && disclaimerComponent.isConfigured());
    }

    @Override
    public boolean start() {
        Bundle args = new Bundle();
        args.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
        // A dedicated activity class is opened here rather than an intent built by the disclaimer
        // component, with the container id as its only extra.
        Intent deltaUpdateIntent = new Intent(getContext(), ContainerStartupDisclaimerUpdateActivity.class);
        deltaUpdateIntent.putExtras(args);

        getStartupRunner().startStartupActivityForResult(deltaUpdateIntent, getId());
        return true;
    }

}
