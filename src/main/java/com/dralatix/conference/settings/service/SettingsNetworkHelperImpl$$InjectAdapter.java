/*
 * Dagger members-injection adapter for SettingsNetworkHelperImpl. attach asks the linker for the
 * NetworkManagerInterface binding and for the BaseNetworkHelper members binding, and
 * getDependencies reports both as members-injection dependencies. injectMembers then sets the
 * networkManager field and lets the supertype binding inject inherited members, so attach must run
 * before injectMembers or both bindings are still null.
 */
package com.dralatix.conference.settings.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Binding<SettingsNetworkHelperImpl> implementation which satisfies
 * JIT bindings to dependencies and handles Members injections.
 */
public final class SettingsNetworkHelperImpl$$InjectAdapter extends Binding<SettingsNetworkHelperImpl> implements MembersInjector<SettingsNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<BaseNetworkHelper> supertype;

  public SettingsNetworkHelperImpl$$InjectAdapter() {
    // A null provide key means the class can only have its members injected, never be provided
    // through this binding.
    super(null, "members/com.dralatix.conference.settings.service.SettingsNetworkHelperImpl", false, SettingsNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", SettingsNetworkHelperImpl.class, getClass().getClassLoader());
    supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", SettingsNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SettingsNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    // Inherited BaseNetworkHelper members are injected by the superclass's own binding after the
    // field declared here.
    supertype.injectMembers(object);
  }

}
