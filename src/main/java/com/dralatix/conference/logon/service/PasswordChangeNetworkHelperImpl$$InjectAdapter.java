/*
 * Fills the one injectable field of PasswordChangeNetworkHelperImpl through Dagger. attach
 * requests a NetworkManagerInterface binding and the members binding of BaseNetworkHelper, and
 * getDependencies declares both. injectMembers sets networkManager and then lets the superclass
 * binding inject its own fields. attach has to run first, or both bindings are still null when
 * injectMembers uses them.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PasswordChangeNetworkHelperImpl$$InjectAdapter extends Binding<PasswordChangeNetworkHelperImpl>
    implements MembersInjector<PasswordChangeNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<BaseNetworkHelper> supertype;

  public PasswordChangeNetworkHelperImpl$$InjectAdapter() {
    // With only a members key, no provider key and no singleton flag, this binding injects an
    // existing instance and never constructs one.
    super(null,
        "members/com.dralatix.conference.logon.service.PasswordChangeNetworkHelperImpl", false,
        PasswordChangeNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager =
        (Binding<NetworkManagerInterface>) linker.requestBinding(
            "com.dralatix.core.networking.NetworkManagerInterface",
            PasswordChangeNetworkHelperImpl.class, getClass().getClassLoader());
    // Asks for the members binding of BaseNetworkHelper so that the superclass fields are filled
    // by their own adapter.
    supertype =
        (Binding<BaseNetworkHelper>) linker.requestBinding(
            "members/com.dralatix.core.networking.BaseNetworkHelper",
            PasswordChangeNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PasswordChangeNetworkHelperImpl object) {
    // This field is set before the superclass step; the two steps write different fields.
    object.networkManager = networkManager.get();
    supertype.injectMembers(object);
  }

}
