/*
 * Injects the fields of DataUpdateNetworkHelperImpl for Dagger. attach() looks up the network
 * manager binding and the BaseNetworkHelper members binding, getDependencies() reports both, and
 * injectMembers() sets networkManager and then hands the object to the superclass injector.
 * attach() must run first, because both binding fields stay null until it does.
 */
package com.dralatix.core.conference.update.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} representing {@code DataUpdateNetworkHelperImpl}'s members.
 */
public final class DataUpdateNetworkHelperImpl$$InjectAdapter extends Binding<DataUpdateNetworkHelperImpl>
        implements MembersInjector<DataUpdateNetworkHelperImpl> {
    private Binding<NetworkManagerInterface> networkManager;
    private Binding<BaseNetworkHelper> supertype;

    public DataUpdateNetworkHelperImpl$$InjectAdapter() {
        // Only a members key is given, with no provide key, so this binding fills the fields of an
        // existing object rather than creating one, and it is not a singleton.
        super(null, "members/com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl", false, DataUpdateNetworkHelperImpl.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", DataUpdateNetworkHelperImpl.class, getClass().getClassLoader());
        supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", DataUpdateNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(networkManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(DataUpdateNetworkHelperImpl object) {
        object.networkManager = networkManager.get();
        // Delegating covers any injected fields declared in BaseNetworkHelper; they are filled
        // after the subclass field.
        supertype.injectMembers(object);
    }

}
