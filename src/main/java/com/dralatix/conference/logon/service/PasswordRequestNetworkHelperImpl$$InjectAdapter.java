/*
 * Dagger members-injection binding for PasswordRequestNetworkHelperImpl. It has no provide key, so
 * it only fills the fields of an instance that already exists. The linker calls attach to resolve
 * the NetworkManagerInterface binding and the BaseNetworkHelper members binding, and
 * getDependencies reports both. injectMembers sets networkManager, then passes the object to the
 * supertype binding so inherited injected fields get filled too. attach has to run before
 * injectMembers, or both bindings are still null.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PasswordRequestNetworkHelperImpl$$InjectAdapter extends Binding<PasswordRequestNetworkHelperImpl> implements MembersInjector<PasswordRequestNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<BaseNetworkHelper> supertype;

  public PasswordRequestNetworkHelperImpl$$InjectAdapter() {
    super(null, "members/com.dralatix.conference.logon.service.PasswordRequestNetworkHelperImpl", false, PasswordRequestNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", PasswordRequestNetworkHelperImpl.class, getClass().getClassLoader());
    // The false flag lets the supertype have no injectable members of its own, and the true flag
    // marks it as a library binding.
    supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", PasswordRequestNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PasswordRequestNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    supertype.injectMembers(object);
  }

}
