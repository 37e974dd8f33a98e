/*
 * Registers ComponentNavigatorModule with the Dagger 1 object graph. The outer adapter describes
 * the module's injection targets and includes, and contributes one binding for
 * QMComponentNavigator. The linker must call attach on that nested binding before get is called,
 * because attach fills in the QMMultiEventManager binding that get reads. Each get then calls the
 * module's provider method again.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class ComponentNavigatorModule$$ModuleAdapter extends ModuleAdapter<ComponentNavigatorModule>
{
	public static final class ProvideComponentNavigatorProvidesAdapter extends ProvidesBinding<QMComponentNavigator>
			implements Provider<QMComponentNavigator>
	{

	    @SuppressWarnings("unchecked")
	    public void attach(Linker linker)
	    {
	        // Resolved by key string, which must match the key that
	        // MultiEventManagerModule$$ModuleAdapter binds QMMultiEventManager under.
	        multiEventManager = (Binding<QMMultiEventManager>)linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", ComponentNavigatorModule.class, getClass().getClassLoader());
	    }

	    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	    {
	        // Declaring the dependency lets the graph check during validation that
	        // QMMultiEventManager is bound.
	        getBindings.add(multiEventManager);
	    }

	    public QMComponentNavigator get()
	    {
	        return module.provideComponentNavigator((QMMultiEventManager)multiEventManager.get());
	    }

	    private final ComponentNavigatorModule module;
	    private Binding<QMMultiEventManager> multiEventManager;

	    
	    public ProvideComponentNavigatorProvidesAdapter(ComponentNavigatorModule module)
	    {
	        // The false flag marks the binding as unscoped, so no instance is cached across
	        // requests.
	        super("com.dralatix.core.conference.navigation.QMComponentNavigator", false, "com.dralatix.core.dagger.modules.ComponentNavigatorModule", "provideComponentNavigator");
	        this.module = module;
	        setLibrary(false);
	    }
	}

	/**
	 * Members keys for the two classes listed in the module's injects; they must stay in step with
	 * that annotation.
	 */
	private static final String INJECTS[] = {
	    "members/com.dralatix.core.conference.navigation.QMComponentNavigationActivity", "members/com.dralatix.conference.beacons.service.QMBeaconManager"
	};
	private static final Class STATIC_INJECTIONS[] = new Class[0];
	private static final Class INCLUDES[] = {
	    com.dralatix.core.dagger.modules.MultiEventManagerModule.class
	};

	    public ComponentNavigatorModule$$ModuleAdapter()
	    {
	        // The flags mark this as a module that overrides nothing, includes
	        // MultiEventManagerModule, is complete and is not a library.
	        super(com.dralatix.core.dagger.modules.ComponentNavigatorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
	    }

	    public ComponentNavigatorModule newModule()
	    {
	        return new ComponentNavigatorModule();
	    }

	    public void getBindings(BindingsGroup map, ComponentNavigatorModule module)
	    {
	        map.contributeProvidesBinding("com.dralatix.core.conference.navigation.QMComponentNavigator", new ProvideComponentNavigatorProvidesAdapter(module));
	    }
}
