/*
 * Dagger members-injection binding for QMDisclaimerComponent. attach asks the linker for the
 * QMMultiEventManager binding and for QMComponentBase's members binding, and getDependencies
 * reports both. injectMembers sets the field and then lets the superclass binding fill its own
 * members, so attach must run before any injection.
 */
package com.dralatix.conference.disclaimer;

import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMDisclaimerComponent$$InjectAdapter
    extends Binding<QMDisclaimerComponent> implements MembersInjector<QMDisclaimerComponent> {
    private Binding<QMMultiEventManager> mMultiEventManager;
    
    private Binding<QMComponentBase> supertype;

    public QMDisclaimerComponent$$InjectAdapter() {
        // The null provide key means this binding only fills fields of an object built elsewhere;
        // it never constructs one.
        super(null, "members/com.dralatix.conference.disclaimer.QMDisclaimerComponent", false, QMDisclaimerComponent.class);
    }

    @Override
    public void attach(Linker linker) {
        mMultiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", QMDisclaimerComponent.class, getClass().getClassLoader());
        // The extra false, true arguments request the superclass members binding without requiring
        // QMComponentBase to have injectable members.
        supertype = (Binding<QMComponentBase>) linker.requestBinding("members/com.dralatix.quickstart.configuration.QMComponentBase", QMDisclaimerComponent.class, getClass().getClassLoader(), false, true);
    }
    
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mMultiEventManager);

        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(QMDisclaimerComponent object) {
        object.mMultiEventManager = mMultiEventManager.get();
        // Superclass fields are injected after this class's own field.
        supertype.injectMembers(object);
    }
}
