/*
 * Fills the injected fields of an existing SpeakOutsNetworkHelperImpl through Dagger. attach looks
 * up two bindings: one for the network manager and one for the members of BaseNetworkHelper.
 * getDependencies reports both bindings as members-injection dependencies. injectMembers sets the
 * field and then passes the object to the superclass binding. attach must run before
 * injectMembers, because both binding fields are null until it does.
 */
package com.dralatix.conference.speakouts.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SpeakOutsNetworkHelperImpl$$InjectAdapter extends Binding<SpeakOutsNetworkHelperImpl> implements MembersInjector<SpeakOutsNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<BaseNetworkHelper> supertype;

  public SpeakOutsNetworkHelperImpl$$InjectAdapter() {
    // Only a members key is passed and the provide key is null, so this binding injects instances
    // created elsewhere instead of constructing them; false marks it as not a singleton.
    super(null, "members/com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl", false, SpeakOutsNetworkHelperImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", SpeakOutsNetworkHelperImpl.class, getClass().getClassLoader());
    // Asks for the members-only binding of BaseNetworkHelper, so that fields declared in the
    // superclass are injected as well.
    supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", SpeakOutsNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally gather the complete list of injections to be performed.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Performs the members injections.
   */
  @Override
  public void injectMembers(SpeakOutsNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    // The subclass field is assigned first, and then the superclass fields are filled.
    supertype.injectMembers(object);
  }

}
