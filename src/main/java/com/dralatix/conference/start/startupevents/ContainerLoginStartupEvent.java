/*
 * Startup step that shows the container login view from the container's user manager and waits for
 * its result. It runs only when container mode and container login are both enabled and the user
 * is not yet logged in to the container.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public class ContainerLoginStartupEvent extends QMStartupEventBase {

	public final static String STARTUP_NAME = "showContainerLogin";

	public ContainerLoginStartupEvent(Context context,
			QMMultiEventManager container, StartupRunner main) {
		super(context, container, main);
	}

	@Override
	public String getName() {
		return STARTUP_NAME;
	}

	@Override
	public boolean shouldWaitForResult() {
        return true;
	}

	@Override
	public boolean shouldStart() {
        QMContainerQuickEvent containerApp = getMultiEventManager().getContainerQuickEvent();
        // All three conditions must hold; an already logged-in user skips the step.
        return containerApp.isContainerEnabled()
                && containerApp.isContainerLoginEnable()
                && !containerApp.getQMUserManager().getUserContainerLoggedIn();
	}

	@Override
	public boolean start() {
		QMContainerQuickEvent containerApp = getMultiEventManager().getContainerQuickEvent();
		Intent intent = containerApp.getQMUserManager().getLogOnView();
		Bundle metaData = new Bundle();
		// When the container is not enabled, the login screen is told not to show its home
		// control.
		if(getMultiEventManager().getContainerQuickEvent().isContainerEnabled() == false) {
			metaData.putBoolean("setDisplayShowHomeEnabled", false);
		}
		metaData.putString("snapEventAppId",
				getMultiEventManager().getContainerAppId());
		// The component id already on the login intent is copied back along with the container app
		// id.
		metaData.putString("component_id", intent.getStringExtra("component_id"));
		intent.putExtras(metaData);
		getStartupRunner().startStartupActivityForResult(intent, getId());
		return true;
	}

}
