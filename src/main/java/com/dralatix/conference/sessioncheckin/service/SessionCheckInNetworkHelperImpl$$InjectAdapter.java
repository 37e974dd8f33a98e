package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<SessionCheckInNetworkHelperImpl>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Response to injection requests
 * <li>Inclusion in Dependency graph
 * </ul>
 *
 * @see dagger.internal.Binding
 * @see dagger.ObjectGraph
 * @see javax.inject.Inject
 */
public final class SessionCheckInNetworkHelperImpl$$InjectAdapter extends Binding<SessionCheckInNetworkHelperImpl>
                                                                                 implements MembersInjector<SessionCheckInNetworkHelperImpl>
{
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<BaseNetworkHelper> supertype;

  /**
   * Constructs a new {@code Binding<SessionCheckInNetworkHelperImpl>} with the
   * appropriate meta-data for Dagger to satisfy injection requests.
   */
  public SessionCheckInNetworkHelperImpl$$InjectAdapter()
  {
    // The "members/" key with a null provides key means this binding only injects fields and never
    // constructs the class.
    super(null, "members/com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl", false, SessionCheckInNetworkHelperImpl.class);
  }

  /**
   * Allocate unresolved {@code Binding<T>} objects used by this instance through
   * the {@code Linker linker} parameter.
   * @see dagger.internal.Linker
   */
  @Override
  public void attach(Linker linker)
  {
    networkManager = (Binding<NetworkManagerInterface>)linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", SessionCheckInNetworkHelperImpl.class, getClass().getClassLoader());
    // Pulls in BaseNetworkHelper's own injectable members so they are filled in as part of this
    // class.
    supertype = (Binding<BaseNetworkHelper>)linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", SessionCheckInNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Aggregate the set of Dagger Bindings required by this Binding added to the
   * injectMembersBindings parameter.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SessionCheckInNetworkHelperImpl object)
  {
    // This class's field is set first, then the superclass members are injected by the supertype
    // binding.
    object.networkManager = networkManager.get();
    supertype.injectMembers(object);
  }

}
