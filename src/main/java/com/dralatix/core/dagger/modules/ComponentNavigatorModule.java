/*
 * Declares how QMComponentNavigator is built and includes MultiEventManagerModule so that its
 * QMMultiEventManager argument can be supplied.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.beacons.service.QMBeaconManager;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.Provides;

@dagger.Module(includes = {MultiEventManagerModule.class},
		injects = { QMComponentNavigationActivity.class,
		            QMBeaconManager.class })
public class ComponentNavigatorModule {
	
	// There is no scope annotation, so every injection gets a new QMComponentNavigatorImpl
	// wrapping the supplied manager.
	@Provides
	public QMComponentNavigator provideComponentNavigator(QMMultiEventManager multiEventManager){
		return new QMComponentNavigatorImpl(multiEventManager);
	}


}
