/*
 * Injects the dependencies of FileDownloadNetworkHelperImpl. attach asks the Linker for the
 * NetworkManagerInterface binding and for the members binding of BaseNetworkHelper.
 * getDependencies reports both as members-injection dependencies. injectMembers sets
 * networkManager and then lets the superclass binding fill the inherited fields. attach has to run
 * before injectMembers, because both binding fields are null until it does.
 */
package com.dralatix.core.tools.download;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FileDownloadNetworkHelperImpl$$InjectAdapter extends Binding<FileDownloadNetworkHelperImpl> implements MembersInjector<FileDownloadNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<BaseNetworkHelper> supertype;

  public FileDownloadNetworkHelperImpl$$InjectAdapter() {
    // The provide key is null, so this binding only injects members into an existing instance; the
    // false flag marks it as not a singleton.
    super(null, "members/com.dralatix.core.tools.download.FileDownloadNetworkHelperImpl", false, FileDownloadNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", FileDownloadNetworkHelperImpl.class, getClass().getClassLoader());
    supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", FileDownloadNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(FileDownloadNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    // Runs after this class's own field is set, so the BaseNetworkHelper fields are filled by that
    // class's binding.
    supertype.injectMembers(object);
  }
}
