/*
 * Dagger 1 members-injection binding for QuickMeetingsNetworkHelperImpl. attach asks the linker
 * for the NetworkManagerInterface binding and for the BaseNetworkHelper members binding, and
 * getDependencies reports both. injectMembers fills the field and then hands the object to the
 * superclass binding. attach must run before injectMembers, because both binding fields are null
 * until then.
 */
package com.dralatix.conference.quickmeetings.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members-injection binding for QuickMeetingsNetworkHelperImpl.
 */
public final class QuickMeetingsNetworkHelperImpl$$InjectAdapter extends Binding<QuickMeetingsNetworkHelperImpl> implements MembersInjector<QuickMeetingsNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManagerInterface;
  private Binding<BaseNetworkHelper> supertype;

  public QuickMeetingsNetworkHelperImpl$$InjectAdapter() {
    // No provide key is passed, so this binding only injects the members of an instance built
    // elsewhere. The false marks it as not a singleton.
    super(null, "members/com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl", false, QuickMeetingsNetworkHelperImpl.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    networkManagerInterface = (Binding<NetworkManagerInterface>)linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", QuickMeetingsNetworkHelperImpl.class, getClass().getClassLoader());
    // The trailing false and true are Dagger's mustHaveInjections and library flags, so
    // BaseNetworkHelper is allowed to have no injectable members.
    supertype = (Binding<BaseNetworkHelper>)linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", QuickMeetingsNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManagerInterface);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * @param object The object to inject.
   */
  @Override
  public void injectMembers(QuickMeetingsNetworkHelperImpl object) {
    object.networkManagerInterface = networkManagerInterface.get();
    // The subclass field is assigned first, then the superclass binding injects the inherited
    // members into the same object.
    supertype.injectMembers(object);
  }

}
