/*
 * Dagger binding that creates ContainerStartupDisclaimerUpdateActivity and fills its injected
 * field. attach has to run before get or injectMembers, since it resolves the binding for
 * QMMultiEventManager and the members binding for QMToolbarFragmentActivity. getDependencies
 * reports both as members-injection dependencies. injectMembers sets multiEventManager first and
 * then lets the supertype binding fill the inherited fields.
 */
package com.dralatix.conference.start;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ContainerStartupDisclaimerUpdateActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.
 * <li>Copying the dependencies to the correct fields
 * <li>Delegating to the superclass's binding to inject its fields.
 * </ul>
 */
public final class ContainerStartupDisclaimerUpdateActivity$$InjectAdapter
	extends Binding<ContainerStartupDisclaimerUpdateActivity> implements Provider<ContainerStartupDisclaimerUpdateActivity>, MembersInjector<ContainerStartupDisclaimerUpdateActivity> {

	private Binding<QMMultiEventManager> multiEventManager;
	private Binding<QMToolbarFragmentActivity> supertype;

	public ContainerStartupDisclaimerUpdateActivity$$InjectAdapter() {
		// Provide key and members key for the activity; the false marks it as not a singleton, so
		// each get builds a new instance.
		super("com.dralatix.conference.start.ContainerStartupDisclaimerUpdateActivity", "members/com.dralatix.conference.start.ContainerStartupDisclaimerUpdateActivity", false, ContainerStartupDisclaimerUpdateActivity.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", ContainerStartupDisclaimerUpdateActivity.class, getClass().getClassLoader());
		// Requested by its members key, so this binding only injects the fields declared in
		// QMToolbarFragmentActivity.
		supertype = (Binding<QMToolbarFragmentActivity>) linker.requestBinding("members/com.dralatix.qmactivity.QMToolbarFragmentActivity", ContainerStartupDisclaimerUpdateActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(multiEventManager);
		injectMembersBindings.add(supertype);
	}

	@Override
	public ContainerStartupDisclaimerUpdateActivity get() {
		// The activity is constructed directly and then injected.
		ContainerStartupDisclaimerUpdateActivity result = new ContainerStartupDisclaimerUpdateActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ContainerStartupDisclaimerUpdateActivity object) {
		object.multiEventManager = multiEventManager.get();
		supertype.injectMembers(object);
	}

}
