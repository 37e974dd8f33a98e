/*
 * Dagger binding for LocaleNetworkHelperImpl that only fills members. attach looks up its two
 * dependencies, getDependencies reports them, and injectMembers uses them, so attach must run
 * before injection or both bindings are still null.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Provides Dagger
 * dependency injection of the members of {@link LocaleNetworkHelperImpl}
 * and of its parent class's members.
 *
 */
public final class LocaleNetworkHelperImpl$$InjectAdapter extends Binding<LocaleNetworkHelperImpl> implements MembersInjector<LocaleNetworkHelperImpl> {
    private Binding<NetworkManagerInterface> networkManager;
    private Binding<BaseNetworkHelper> supertype;

    public LocaleNetworkHelperImpl$$InjectAdapter() {
        // The null provide key means this binding never constructs instances; false marks it as
        // not a singleton.
        super(null, "members/com.dralatix.quickstart.configuration.LocaleNetworkHelperImpl", false, LocaleNetworkHelperImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", LocaleNetworkHelperImpl.class, getClass().getClassLoader());
        // Members binding for the parent class, so BaseNetworkHelper's own injected fields are
        // filled as well.
        supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", LocaleNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(networkManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(LocaleNetworkHelperImpl object) {
        // The class's own field is set first, then the parent's members.
        object.networkManager = networkManager.get();
        supertype.injectMembers(object);
    }

}
