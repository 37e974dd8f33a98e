/*
 * Dagger member-injection binding for QMSocialNetworkHelperImpl, registered only under its
 * "members/" key. attach asks the Linker for the NetworkManagerInterface binding and for the
 * superclass's members binding. getDependencies reports both as member-injection dependencies.
 * injectMembers fills networkManager and then has the superclass binding inject the inherited
 * fields.
 */
package com.dralatix.conference.social.service;

import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMSocialNetworkHelperImpl$$InjectAdapter extends Binding<QMSocialNetworkHelperImpl> implements MembersInjector<QMSocialNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<ComponentNetworkRESTHelper> supertype;

  public QMSocialNetworkHelperImpl$$InjectAdapter() {
    super(null, "members/com.dralatix.conference.social.service.QMSocialNetworkHelperImpl", false, QMSocialNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", QMSocialNetworkHelperImpl.class, getClass().getClassLoader());
    supertype = (Binding<ComponentNetworkRESTHelper>) linker.requestBinding("members/com.dralatix.core.networking.ComponentNetworkRESTHelper", QMSocialNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(QMSocialNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    // The superclass injection runs after this class's own field is set, so
    // ComponentNetworkRESTHelper's fields are filled on the same object.
    supertype.injectMembers(object);
  }

}
