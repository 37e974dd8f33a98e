/*
 * Startup step that opens the container app's main view when no quick event is currently selected.
 * It passes the container app id as an extra and waits for a result. Its completion callback
 * advances the runner whether the screen reports success or not.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class AppContainerStartupEvent extends QMStartupEventBase {

	public final static String STARTUP_NAME = "goToContainer";

	public AppContainerStartupEvent(Context context,
			QMMultiEventManager container, StartupRunner main) {
		super(context, container, main);
	}

	@Override
	public String getName() {
		return AppContainerStartupEvent.STARTUP_NAME;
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
				// Success and data are ignored; any result moves the runner on by one step.
				getStartupRunner().goToNextStep();
			}
		};
	} 

	@Override
	public boolean shouldStart() {
		String currentQuickEventId = getMultiEventManager().getCurrentQuickEventId();
		// The step runs only when the current quick event id is empty, that is, when no specific
		// event has been entered yet.
		return TextUtility.isEmpty(currentQuickEventId);
	}

	@Override
	public boolean start() {
		Bundle metaData = new Bundle();
		metaData.putString("snapEventAppId",
				getMultiEventManager().getContainerAppId());
		QMQuickEvent containerApp = getMultiEventManager().getContainerQuickEvent();
		// The container component is fetched by name from the container quick event, and the cast
		// assumes the entry is a QMContainerComponent.
		QMContainerComponent containerComponent = (QMContainerComponent) containerApp.getQMComponentsByName().get(QMContainerComponent.getComponentName());
		Intent intent = containerComponent.getMainViewIntent(getContext());
		// When the component supplies no intent, false is returned and no activity is started.
		if (intent != null) {
			intent.putExtras(metaData);
			getStartupRunner().startStartupActivityForResult(intent, getId());
			return true;
		} else {
			return false;
		}
	}

}
