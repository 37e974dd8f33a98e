/*
 * Fills the injected fields of a LeadGenerationNetworkHelperImpl that was built elsewhere. attach
 * looks up the network manager binding and the BaseNetworkHelper members binding, getDependencies
 * reports both to the linker, and injectMembers sets networkManager and then lets the superclass
 * binding fill inherited fields on the same object. attach must run before injectMembers, since
 * both bindings are null until then.
 */
package com.dralatix.conference.leadgeneration.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This code is generated using dagger's code generator.
 * Please do not modify this file directly.
 */
public final class LeadGenerationNetworkHelperImpl$$InjectAdapter extends Binding<LeadGenerationNetworkHelperImpl> implements MembersInjector<LeadGenerationNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<BaseNetworkHelper> supertype;

  public LeadGenerationNetworkHelperImpl$$InjectAdapter() {
    // The null provide key makes this a members-only binding: it injects fields into existing
    // instances and never constructs one.
    super(null, "members/com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl", false, LeadGenerationNetworkHelperImpl.class);
  }

  @Override public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", LeadGenerationNetworkHelperImpl.class, getClass().getClassLoader());
    supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", LeadGenerationNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(LeadGenerationNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    supertype.injectMembers(object);
  }
}
