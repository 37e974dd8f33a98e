/*
 * Startup step that makes the user pick a language for the container app. It runs until a stored
 * preference records that the enterprise locale has been shown, and only if the container has a
 * configured disclaimer or has both container mode and container login enabled. start logs the
 * container id, opens the language screen flagged as started by this step and as not skippable,
 * and waits for its result.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

public class ContainerLanguageSelectionStartupEvent extends QMStartupEventBase {

	public final static String STARTUP_NAME = "showLanguageSelection";
	/**
	 * Created in the constructor from the context that is passed in.
	 */
	private QMSharedPreferenceManager sharedPreferenceUtility;

	public ContainerLanguageSelectionStartupEvent(Context context,
			QMMultiEventManager container, StartupRunner main) {
		super(context, container, main);
		sharedPreferenceUtility = new QMSPManagerImpl(context);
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
	    
        QMDisclaimerComponent disclaimerComponent =
                (QMDisclaimerComponent) getMultiEventManager().getContainerQuickEvent()
                        .getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
		QMContainerQuickEvent containerApp = getMultiEventManager().getContainerQuickEvent();
		boolean disclaimerExists = (disclaimerComponent != null && disclaimerComponent.isConfigured());
		// Both the container flag and the container login flag must be on for this to count.
		boolean isContainerConfig = containerApp!=null && containerApp.isContainerEnabled() && containerApp.isContainerLoginEnable();

		// Defaults to false, so the step stays eligible until that key is stored as true.
		boolean hasShownEnterprise = sharedPreferenceUtility.getBooleanSharedPreferences("applicationHasShownEnterpriseLocale", false);
		// Example: if the locale was not shown yet, no disclaimer is configured, and the container
		// is enabled with login disabled, this returns false.
		return (!hasShownEnterprise && (disclaimerExists || isContainerConfig));
	}

	@Override
	public boolean start() {
	    QL.with(new QMContext(""), ContainerLanguageSelectionStartupEvent.class.getName()).d("Container app id ::: " + getMultiEventManager().getContainerAppId());
		Bundle args = new Bundle();
		args.putString("snapEventAppId",
				getMultiEventManager().getContainerAppId());
		// This flag tells the language screen it was opened as a startup step rather than from a
		// menu.
		args.putBoolean(QMBundleKeys.CONTAINER_LANGUAGE_SELECTION_STARTUP_EVENT,
				true);
		// The screen is told it cannot be skipped, so a language must be chosen before the result
		// returns.
		args.putBoolean("containerLanguageSelectCannotSkip", true);
		Intent availableLanguageIntent = new Intent(getContext(),
				ContainerLanguagesFragmentActivity.class);
		availableLanguageIntent.putExtras(args);

		getStartupRunner().startStartupActivityForResult(
				availableLanguageIntent, getId());
		return true;
	}

}
