package com.dralatix.quickstart.service;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link ContainerQuickEventDownloaderHelper}.
 */
public final class ContainerQuickEventDownloaderHelper$$InjectAdapter extends Binding<ContainerQuickEventDownloaderHelper> implements Provider<ContainerQuickEventDownloaderHelper>, MembersInjector<ContainerQuickEventDownloaderHelper> {
    /**
     * Resolved in attach() and read in injectMembers().
     */
    private Binding<QMMultiEventManager> multiEventManager;

    public ContainerQuickEventDownloaderHelper$$InjectAdapter() {
        // false marks the binding as not a singleton, so each get() builds a new helper.
        super("com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper", "members/com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper", false, ContainerQuickEventDownloaderHelper.class);
    }

    /**
     * Used internally link bindings/provides together.
     */
    @Override public void attach(Linker linker) {
        // The key must equal the fully qualified name of the bound QMMultiEventManager type, or
        // linking fails.
        multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", ContainerQuickEventDownloaderHelper.class, getClass().getClassLoader());
    }

    /**
     * Used internally collect dependencies. Requested objects are set into the corresponding fields.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed as a members dependency because it fills a field, not a constructor argument.
        injectMembersBindings.add(multiEventManager);
    }

    /**
     * Used internally obtain instance for provides method. Requested object are passed as arguments.
     * Injected fields for provides methods are set before returning to client.
     */
    @Override public ContainerQuickEventDownloaderHelper get() {
        ContainerQuickEventDownloaderHelper result = new ContainerQuickEventDownloaderHelper();
        injectMembers(result);
        return result;
    }

    /**
     * Used internally to set injected fields. Requested objects are set into the corresponding
     * fields.
     */
    @Override public void injectMembers(ContainerQuickEventDownloaderHelper object) {
        // Overwrites the value the helper's constructor already injected from its own graph, so
        // the value from this graph wins.
        object.multiEventManager = multiEventManager.get();
    }

}
