/*
 * Supplies the QMMultiEventManager used by the app's activities, components and receivers. The
 * module has no includes and one provider. Its injects list names the classes that may be
 * members-injected from a graph built on it. ComponentNavigatorModule includes this module to get
 * the manager for its navigator.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.SignupFragmentActivity;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.sso.view.SingleSignOnFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.ContainerStartupDisclaimerUpdateActivity;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference.surveys.service.SurveyCallbackReceiver;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;
import com.dralatix.core.tools.log.QMContextLogBuilder;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.receiver.ScreenReceiver;
import com.dralatix.snap.SingleEventFragmentActivity;

import dagger.Provides;

/**
 * Twenty classes; the members keys in MultiEventManagerModule$$ModuleAdapter mirror this list
 * entry for entry, so both must change together.
 */
@dagger.Module(injects = {
		AppStartupFlowActivity.class,
		LogonFragmentActivity.class,
		SingleSignOnFragmentActivity.class,
		SignupFragmentActivity.class,
		MainDrawerActivity.class,
		MainEventActivity.class,
		MultiEventManagerAccessor.class,
		QMContainerComponent.class,
		QMContextLogBuilder.class,
		QMDisclaimerComponent.class,
		QMInteractiveMapsComponent.class,
		QMPushMessagingComponent.class,
		QMUserManagerCore.class,
		ScreenReceiver.class,
		SingleEventFragmentActivity.class,
		ContainerQuickEventDownloaderHelper.class,
		SplashSnapEventLoadingActivity.class,
		ContainerStartupDisclaimerUpdateActivity.class,
		SurveyCallbackReceiver.class,
		QMComponentNavigatorImpl.class })
public class MultiEventManagerModule {
	
	// Unscoped and without parameters: each request goes to QMMultiEventManagerImpl.getInstance(),
	// so whether callers share an instance depends entirely on that accessor.
	@Provides
	public QMMultiEventManager provideMultiEventManager(){
		return QMMultiEventManagerImpl.getInstance();
	}
}
