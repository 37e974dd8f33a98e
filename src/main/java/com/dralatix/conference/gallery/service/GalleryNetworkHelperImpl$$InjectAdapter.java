package com.dralatix.conference.gallery.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding<P>} implementation which assigns the
 * {@code @Inject} annotated fields of {@link GalleryNetworkHelperImpl}.
 */
public final class GalleryNetworkHelperImpl$$InjectAdapter extends Binding<GalleryNetworkHelperImpl>
    implements MembersInjector<GalleryNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<BaseNetworkHelper> supertype;

  public GalleryNetworkHelperImpl$$InjectAdapter() {
    // No provide key is passed because the class has no @Inject constructor; this binding only
    // injects members into instances built elsewhere.
    super(null, "members/com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl",
        false, GalleryNetworkHelperImpl.class);
  }

  /**
   * Link this Binding with the Dagger runtime.  This is where
   * Bindings should request the objects they depend on.
   *
   * @param linker used to request the bindings to other objects
   *   this Binding depends on.
   */
  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", GalleryNetworkHelperImpl.class, getClass().getClassLoader());
    // The superclass members binding is requested as optional with no required injections, so a
    // base class without @Inject fields still links.
    supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", GalleryNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Collect the bindings this Binding depends on.
   *
   * @param getBindings set to which you should add your Bindings
   *   the Binding depends on.
   * @param injectMembersBindings set to which you should add any
   *   MembersInjector Bindings that your Binding depends on.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies, since this binding never constructs an instance.
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects the members of an instance of GalleryNetworkHelperImpl,
   * using the known bindings.
   */
  @Override
  public void injectMembers(GalleryNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
  
    // Superclass fields are injected after this class's own field, so both layers are filled
    // before the object is used.
    supertype.injectMembers(object);
  }
}
