/*
 * Dagger members-injection binding for DisclaimerNetworkHelperImpl. attach requests the
 * NetworkManagerInterface binding and ComponentNetworkRESTHelper's members binding, and
 * getDependencies reports both. injectMembers sets networkManager and then delegates to the
 * superclass binding, so attach must precede injection.
 */
package com.dralatix.conference.disclaimer.service;

import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DisclaimerNetworkHelperImpl$$InjectAdapter
    extends Binding<DisclaimerNetworkHelperImpl> implements MembersInjector<DisclaimerNetworkHelperImpl> {
    private Binding<NetworkManagerInterface> networkManager;
    
    private Binding<ComponentNetworkRESTHelper> supertype;

    public DisclaimerNetworkHelperImpl$$InjectAdapter() {
        // The null provide key means this binding only fills fields of an existing helper and
        // never creates one.
        super(null, "members/com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelperImpl", false, DisclaimerNetworkHelperImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", DisclaimerNetworkHelperImpl.class, getClass().getClassLoader());
        // The false, true arguments let the superclass have no injectable members of its own.
        supertype = (Binding<ComponentNetworkRESTHelper>) linker.requestBinding("members/com.dralatix.core.networking.ComponentNetworkRESTHelper", DisclaimerNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
    }
    
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(networkManager);

        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(DisclaimerNetworkHelperImpl object) {
        object.networkManager = networkManager.get();
        // Superclass members are filled after networkManager.
        supertype.injectMembers(object);
    }
}
