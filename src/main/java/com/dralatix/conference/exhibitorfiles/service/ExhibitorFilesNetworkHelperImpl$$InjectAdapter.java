/*
 * Dagger binding that fills the @Inject fields of an ExhibitorFilesNetworkHelperImpl that already
 * exists, the object QMExhibitorFilesComponent.setup builds and then passes to inject. attach
 * looks up the network manager binding and the members binding of BaseNetworkHelper.
 * getDependencies reports both so the graph can be checked. injectMembers sets the field before
 * passing the object to the supertype binding.
 */
package com.dralatix.conference.exhibitorfiles.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ExhibitorFilesNetworkHelperImpl$$InjectAdapter
extends Binding<ExhibitorFilesNetworkHelperImpl>
implements MembersInjector<ExhibitorFilesNetworkHelperImpl> {
    private Binding<NetworkManagerInterface> networkManager;
    private Binding<BaseNetworkHelper> supertype;

    public ExhibitorFilesNetworkHelperImpl$$InjectAdapter() {
        // A null provide key makes this a members-only binding: it can inject into a helper but
        // cannot create one.
        super(null, "members/com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelperImpl", false, ExhibitorFilesNetworkHelperImpl.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        this.networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", ExhibitorFilesNetworkHelperImpl.class, this.getClass().getClassLoader());
        this.supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", ExhibitorFilesNetworkHelperImpl.class, this.getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.networkManager);
        injectMembersBindings.add(this.supertype);
    }

    @Override
    public void injectMembers(ExhibitorFilesNetworkHelperImpl object) {
        object.networkManager = this.networkManager.get();
        // Delegating to the supertype also fills injected fields declared on BaseNetworkHelper.
        this.supertype.injectMembers(object);
    }
}
