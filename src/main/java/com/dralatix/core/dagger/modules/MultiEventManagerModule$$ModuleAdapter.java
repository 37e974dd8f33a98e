/*
 * Registers MultiEventManagerModule with the Dagger 1 object graph. The outer adapter lists the
 * twenty classes that may be members-injected through this module and contributes a single
 * QMMultiEventManager binding. That nested binding has no dependencies, so it needs no attach
 * step, and its get calls the module's provider method on every request.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class MultiEventManagerModule$$ModuleAdapter extends ModuleAdapter<MultiEventManagerModule>
{
	
    public static final class ProvideMultiEventManagerProvidesAdapter extends ProvidesBinding<QMMultiEventManager>
    		implements Provider<QMMultiEventManager>
    {

        /**
         * The binding is unscoped, so the graph does no caching here; any sharing comes from what
         * provideMultiEventManager returns.
         */
        public QMMultiEventManager get()
        {
            return module.provideMultiEventManager();
        }

        private final MultiEventManagerModule module;

        public ProvideMultiEventManagerProvidesAdapter(MultiEventManagerModule module)
        {
            // Other adapters request this key string, for example the navigator adapter in its
            // attach step, so it must stay identical to theirs.
            super("com.dralatix.quickstart.configuration.QMMultiEventManager", false, "com.dralatix.core.dagger.modules.MultiEventManagerModule", "provideMultiEventManager");
            this.module = module;
            setLibrary(false);
        }
    }

    /**
     * Twenty members keys, one for each class in the module's injects list and in the same order;
     * adding a target to the annotation means adding its key here.
     */
    private static final String INJECTS[] = {
        "members/com.dralatix.conference.start.AppStartupFlowActivity", "members/com.dralatix.conference.logon.view.LogonFragmentActivity", "members/com.dralatix.conference.sso.view.SingleSignOnFragmentActivity", "members/com.dralatix.conference.logon.view.SignupFragmentActivity", "members/com.dralatix.conference.start.MainDrawerActivity", "members/com.dralatix.conference.start.MainEventActivity", "members/com.dralatix.qmactivity.MultiEventManagerAccessor", "members/com.dralatix.core.conference.container.QMContainerComponent", "members/com.dralatix.core.tools.log.QMContextLogBuilder", "members/com.dralatix.conference.disclaimer.QMDisclaimerComponent", 
        "members/com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent", "members/com.dralatix.conference.pushmessaging.QMPushMessagingComponent", "members/com.dralatix.conference.core.user.QMUserManagerCore", "members/com.dralatix.receiver.ScreenReceiver", "members/com.dralatix.snap.SingleEventFragmentActivity", "members/com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper", "members/com.dralatix.conference.SplashSnapEventLoadingActivity", "members/com.dralatix.conference.start.ContainerStartupDisclaimerUpdateActivity", "members/com.dralatix.conference.surveys.service.SurveyCallbackReceiver", "members/com.dralatix.core.conference.navigation.QMComponentNavigatorImpl"
    };
    private static final Class STATIC_INJECTIONS[] = new Class[0];
    /**
     * Empty because this module includes no other modules, so the QMMultiEventManager binding is
     * self-contained.
     */
    private static final Class INCLUDES[] = new Class[0];

        public MultiEventManagerModule$$ModuleAdapter()
        {
            super(com.dralatix.core.dagger.modules.MultiEventManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
        }

        public MultiEventManagerModule newModule()
        {
            return new MultiEventManagerModule();
        }

        public void getBindings(BindingsGroup map, MultiEventManagerModule module)
        {
            // The only binding contributed, keyed by the fully qualified QMMultiEventManager name.
            map.contributeProvidesBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", new ProvideMultiEventManagerProvidesAdapter(module));
        }
    }
