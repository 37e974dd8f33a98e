/*
 * Supplies Dagger with the members-injection binding for AttendeesNetworkHelperImpl. attach looks
 * up the two bindings it needs, getDependencies reports them to the object graph, and
 * injectMembers fills the network manager field and then passes the object to the superclass's
 * members binding. attach must run before injectMembers, because both binding fields start out
 * null.
 */
package com.dralatix.conference.attendees.service;

import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AttendeesNetworkHelperImpl$$InjectAdapter extends Binding<AttendeesNetworkHelperImpl>
implements MembersInjector<AttendeesNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<ComponentNetworkRESTHelper> supertype;

  public AttendeesNetworkHelperImpl$$InjectAdapter() {
    super(null, "members/com.dralatix.conference.attendees.service.AttendeesNetworkHelperImpl", false, AttendeesNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", AttendeesNetworkHelperImpl.class, getClass().getClassLoader());
    // The "members/" key requests only field injection for ComponentNetworkRESTHelper, so the
    // superclass's injected fields are filled on this existing object rather than on a new
    // instance.
    supertype = (Binding<ComponentNetworkRESTHelper>) linker.requestBinding("members/com.dralatix.core.networking.ComponentNetworkRESTHelper", AttendeesNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AttendeesNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    // This class's own field is set first, then the superclass fields.
    supertype.injectMembers(object);
  }

}
