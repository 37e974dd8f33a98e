/*
 * Dagger members-injection binding for ContactExchangeNetworkHelperImpl that fills its injected
 * network manager and then hands the object to the binding for BaseNetworkHelper's members. The
 * linker calls attach first to resolve both bindings. getDependencies then reports them, and only
 * after that can injectMembers run, because both fields stay null until attach.
 */
package com.dralatix.conference.contactexchange.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ContactExchangeNetworkHelperImpl$$InjectAdapter extends Binding<ContactExchangeNetworkHelperImpl> implements MembersInjector<ContactExchangeNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<BaseNetworkHelper> supertype;

  public ContactExchangeNetworkHelperImpl$$InjectAdapter() {
    // A null provide key and false singleton flag mean this binding only injects members into an
    // existing instance and never constructs one.
    super(null, "members/com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl", false, ContactExchangeNetworkHelperImpl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", ContactExchangeNetworkHelperImpl.class, getClass().getClassLoader());
    // This is requested as a members binding, so injectMembers fills fields declared on
    // BaseNetworkHelper.
    supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", ContactExchangeNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ContactExchangeNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    // Subclass fields are set before the superclass binding runs.
    supertype.injectMembers(object);
  }
}
