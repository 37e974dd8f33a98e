/*
 * Startup step that shows the container disclaimer when one is configured and the user has not
 * seen it, then waits for the user's answer. On agreement the runner advances one step. On refusal
 * the callback calls goToNextStep repeatedly until the runner reaches the container step's
 * position, using positions looked up by step name.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public class ContainerDisclaimerStartupEvent extends QMStartupEventBase {

	public final static String STARTUP_NAME = "showContainerDisclaimer";
	static final String TAG = ContainerDisclaimerStartupEvent.class.getName();
	

	public ContainerDisclaimerStartupEvent(Context context,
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
	public StartupEventCompletionCallback getWaitForResultCallback() {
		return new StartupEventCompletionCallback() {

			@Override
			public void onComplete(boolean success, Bundle data) {
				if (!success) {
					// User did not agree to disclaimer goto container startup event, which lies
					// after this step: the runner moves forward to it step by step.
					int containerIndex = getStartupRunner().getStartupEventPositionByName(AppContainerStartupEvent.STARTUP_NAME);
					int position = getStartupRunner().getStartupEventPositionByName(getName());
					// Example: with this step at position 3 and the container step at 6, the loop
					// runs for positions 3, 4 and 5, making three calls; if the container step is
					// at or before this one, no call is made.
					for (; position < containerIndex; position++) {
						getStartupRunner().goToNextStep();
					}
				} else {
					getStartupRunner().goToNextStep();
				}
			}

		};
	}

	@Override
	public boolean shouldStart() {
		
		QMContainerQuickEvent containerApp = getMultiEventManager().getContainerQuickEvent();
		
		QMDisclaimerComponent disclaimerComponent =(QMDisclaimerComponent) containerApp.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
		// True only when the component exists, is configured and is still unseen; the null test
		// comes first so the other calls are safe.
		boolean disclaimerExists = (disclaimerComponent != null)
				&& (!disclaimerComponent.getUserHasSeenDisclaimer() && disclaimerComponent
						.isConfigured());
		
		return disclaimerExists;
	}

	@Override
	public boolean start() {

		QMContainerQuickEvent containerApp = getMultiEventManager().getContainerQuickEvent();
		String containerId = getMultiEventManager().getContainerAppId();

		QMDisclaimerComponent disclaimerComponent =(QMDisclaimerComponent) containerApp.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
		// The component builds the intent itself; the second argument is passed as null.
		Intent disclaimerIntent = disclaimerComponent.getContainerDetailIntent(getContext(), null);

		Bundle args = new Bundle();
		args.putString("snapEventAppId", containerId);
		// Copies the component id already on the intent into the bundle, so the merged extras
		// carry it together with the container id.
		args.putString("component_id", disclaimerIntent.getStringExtra("component_id"));
		// Marks the disclaimer screen as opened from application startup.
		args.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
		disclaimerIntent.putExtras(args);

		getStartupRunner().startStartupActivityForResult(disclaimerIntent,
				getId());
		
		
		return true;
	}

}
