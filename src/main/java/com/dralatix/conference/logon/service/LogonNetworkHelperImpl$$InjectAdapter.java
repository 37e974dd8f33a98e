/*
 * Fills the one injectable field of LogonNetworkHelperImpl through Dagger. attach looks up a
 * binding for NetworkManagerInterface and a members binding for BaseNetworkHelper, and
 * getDependencies reports both as members-injection dependencies. injectMembers sets
 * networkManager and then hands the same object to the superclass binding. attach must run before
 * injectMembers, because both binding fields are null until then.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LogonNetworkHelperImpl$$InjectAdapter extends Binding<LogonNetworkHelperImpl>
    implements MembersInjector<LogonNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<BaseNetworkHelper> supertype;

  public LogonNetworkHelperImpl$$InjectAdapter() {
    // There is no provider key, only the members key, so this binding injects the fields of an
    // instance that already exists; the false marks it as not a singleton.
    super(null,
        "members/com.dralatix.conference.logon.service.LogonNetworkHelperImpl", false,
        LogonNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager =
        (Binding<NetworkManagerInterface>) linker.requestBinding(
            "com.dralatix.core.networking.NetworkManagerInterface",
            LogonNetworkHelperImpl.class, getClass().getClassLoader());
    // Only the superclass members binding is requested, so the fields that BaseNetworkHelper
    // declares are filled by that binding and not here.
    supertype =
        (Binding<BaseNetworkHelper>) linker.requestBinding(
            "members/com.dralatix.core.networking.BaseNetworkHelper",
            LogonNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LogonNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    supertype.injectMembers(object);
  }

}
