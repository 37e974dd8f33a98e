package com.dralatix.conference.logon.view;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SignupFragmentActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting members of SignupFragmentActivity</li> <li>Satisfying the
 * {@code Provider<SignupFragmentActivity>} used to inject SignupFragmentActivity</li>
 * </ul>
 * 
 */
public final class SignupFragmentActivity$$InjectAdapter extends
		Binding<SignupFragmentActivity> implements Provider<SignupFragmentActivity>,
		MembersInjector<SignupFragmentActivity> {
	private Binding<QMMultiEventManager> multiEventManager;
	private Binding<QMToolbarFragmentActivity> supertype;

	public SignupFragmentActivity$$InjectAdapter() {
		// The first key provides a whole SignupFragmentActivity. The "members/" key is used when
		// only field injection is wanted. NOT_SINGLETON means every get() builds a new instance.
		super("com.dralatix.conference.logon.view.SignupFragmentActivity",
				"members/com.dralatix.conference.logon.view.SignupFragmentActivity", 
				NOT_SINGLETON, 
				SignupFragmentActivity.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time according to {@link #getDependencies(Set,
	 * Set)}.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		multiEventManager = (Binding<QMMultiEventManager>) 
				linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", SignupFragmentActivity.class, getClass().getClassLoader());
		// The superclass is requested under its members key, so its own injected fields are filled
		// on the same object.
		supertype = (Binding<QMToolbarFragmentActivity>) 
				linker.requestBinding("members/com.dralatix.qmactivity.QMToolbarFragmentActivity", SignupFragmentActivity.class,
						getClass().getClassLoader(), 
						false,
						true);
	}

	/**
	 * Used internally obtain dependency information, such as for cyclical graph detection.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both bindings are member-injection dependencies. Listing them puts the field and the
		// superclass into Dagger's graph checks.
		injectMembersBindings.add(multiEventManager);
		injectMembersBindings.add(supertype);
	}

	@Override
	public SignupFragmentActivity get() {
		SignupFragmentActivity result = new SignupFragmentActivity();
		injectMembers(result);
		return result;
	}

	/**
	 * Used internally to copy injected data into members of the application provided instance.
	 */
	@Override
	public void injectMembers(SignupFragmentActivity object) {
		// This class's field is set first, then the superclass members. attach() must have run
		// before this, or both bindings are still null.
		object.multiEventManager = multiEventManager.get();
		supertype.injectMembers(object);
	}
}
