package com.dralatix.core.conference.navigation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection of members into
 * {@link QMComponentNavigationActivity QMComponentNavigationActivity}.
 */
public final class QMComponentNavigationActivity$$InjectAdapter extends Binding<QMComponentNavigationActivity> implements Provider<QMComponentNavigationActivity>, MembersInjector<QMComponentNavigationActivity> {
    /**
     * Set only in attach(), so get() and injectMembers() need the linker to have run first.
     */
    private Binding<QMComponentNavigator> componentNavigator;

    public QMComponentNavigationActivity$$InjectAdapter() {
        // The first key is the class name, used to provide instances. The second, with the
        // members/ prefix, is used for member injection. false means no single instance is shared.
        super("com.dralatix.core.conference.navigation.QMComponentNavigationActivity", "members/com.dralatix.core.conference.navigation.QMComponentNavigationActivity", false, QMComponentNavigationActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // The key must be the fully qualified name of QMComponentNavigator, the type of the
        // injected field.
        componentNavigator = (Binding<QMComponentNavigator>) linker.requestBinding("com.dralatix.core.conference.navigation.QMComponentNavigator", QMComponentNavigationActivity.class, getClass().getClassLoader());
    }

    /**
     * Used internally to collect dependencies for injected values.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The navigator is needed only as a member. The activity takes no constructor arguments,
        // so nothing is added to getBindings.
        injectMembersBindings.add(componentNavigator);
    }

    /**
     * Returns an new instance of QMComponentNavigationActivity with all its dependencies injected.
     */
    @Override
    public QMComponentNavigationActivity get() {
        QMComponentNavigationActivity result = new QMComponentNavigationActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects members of the supplied QMComponentNavigationActivity without injecting its supertypes.
     */
    @Override
    public void injectMembers(QMComponentNavigationActivity object) {
        object.componentNavigator = componentNavigator.get();
    }

}
