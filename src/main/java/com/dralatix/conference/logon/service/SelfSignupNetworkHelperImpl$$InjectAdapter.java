/*
 * Dagger members-injection binding for SelfSignupNetworkHelperImpl; with a null provide key it can
 * only fill fields of an existing instance. attach asks the linker for the NetworkManagerInterface
 * binding and the ComponentNetworkRESTHelper members binding, and getDependencies lists both.
 * injectMembers assigns networkManager, then lets the supertype binding fill the inherited
 * injected fields. attach must precede injectMembers.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SelfSignupNetworkHelperImpl$$InjectAdapter extends Binding<SelfSignupNetworkHelperImpl> implements MembersInjector<SelfSignupNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<ComponentNetworkRESTHelper> supertype;

  public SelfSignupNetworkHelperImpl$$InjectAdapter() {
    super(null, "members/com.dralatix.conference.logon.service.SelfSignupNetworkHelperImpl", false, SelfSignupNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", SelfSignupNetworkHelperImpl.class, getClass().getClassLoader());
    // False allows a supertype with no injectable members; true marks the binding as coming from a
    // library.
    supertype = (Binding<ComponentNetworkRESTHelper>) linker.requestBinding("members/com.dralatix.core.networking.ComponentNetworkRESTHelper", SelfSignupNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SelfSignupNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    supertype.injectMembers(object);
  }

}
