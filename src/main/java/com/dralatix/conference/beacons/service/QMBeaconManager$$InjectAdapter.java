/*
 * Provides Dagger members injection for QMBeaconManager: attach asks the Linker for the navigator
 * binding, getDependencies reports it as a members dependency, and injectMembers copies its
 * current instance into the manager's field, so attach must run before injectMembers.
 */
package com.dralatix.conference.beacons.service;

import com.dralatix.core.conference.navigation.QMComponentNavigator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMBeaconManager$$InjectAdapter extends Binding<QMBeaconManager>
    implements MembersInjector<QMBeaconManager> {
  private Binding<QMComponentNavigator> mComponentNavigator;

  public QMBeaconManager$$InjectAdapter() {
    // The null provide key and the "members/" key make this a members-only binding, and false
    // marks it as not a singleton.
    super(null, "members/com.dralatix.conference.beacons.service.QMBeaconManager", false, QMBeaconManager.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    mComponentNavigator = (Binding<QMComponentNavigator>) linker.requestBinding("com.dralatix.core.conference.navigation.QMComponentNavigator", QMBeaconManager.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mComponentNavigator);
  }

  @Override public void injectMembers(QMBeaconManager object) {
    // mComponentNavigator is null until attach has run, so calling this earlier throws a
    // NullPointerException.
    object.mComponentNavigator = mComponentNavigator.get();
  }
}
