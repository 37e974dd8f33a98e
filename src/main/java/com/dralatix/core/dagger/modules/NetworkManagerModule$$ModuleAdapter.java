/*
 * Registers NetworkManagerModule's three provider methods with Dagger 1's runtime graph. The
 * constructor passes the members-injection keys, the two included modules and the module flags,
 * and getBindings adds one binding per provided type, each wrapping the same module instance.
 * During linking, each binding's attach resolves the bindings it depends on through the Linker,
 * and getDependencies reports them for validation. Its get() then calls the matching module method
 * with the resolved values, so attach must run before get.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.client.Client;

public final class NetworkManagerModule$$ModuleAdapter extends ModuleAdapter<NetworkManagerModule> {
  /**
   * Each entry is "members/" followed by a fully qualified class name, which is the key Dagger
   * uses for members injection; the entries follow the module's injects list in the same order and
   * must stay in step with it.
   */
  private static final String[] INJECTS = { "members/com.dralatix.conference.attendees.service.AttendeesNetworkHelperImpl", "members/com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl", "members/com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl", "members/com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl", "members/com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelperImpl", "members/com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelperImpl", "members/com.dralatix.core.tools.download.FileDownloadNetworkHelperImpl", "members/com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl", "members/com.dralatix.conference.gamification.service.GamificationNetworkHelperImpl", "members/com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl", "members/com.dralatix.conference.likeminded.service.LikeMindedNetworkHelperImpl", "members/com.dralatix.quickstart.configuration.LocaleNetworkHelperImpl", "members/com.dralatix.conference.logon.service.LogonNetworkHelperImpl", "members/com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl", "members/com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelperImpl", "members/com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelperImpl", "members/com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl", "members/com.dralatix.conference.mynotes.service.MyNotesNetworkHelperImpl", "members/com.dralatix.conference.optin.service.OptInNetworkHelperImpl", "members/com.dralatix.conference.logon.service.PasswordChangeNetworkHelperImpl", "members/com.dralatix.conference.logon.service.PasswordRequestNetworkHelperImpl", "members/com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl", "members/com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl", "members/com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl", "members/com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl", "members/com.dralatix.conference.sessionqa.service.SessionQANetworkHelperImpl", "members/com.dralatix.conference.beacons.service.QMBeaconNetworkHelperImpl", "members/com.dralatix.conference.social.service.QMSocialNetworkHelperImpl", "members/com.dralatix.conference.logon.service.SelfSignupNetworkHelperImpl", "members/com.dralatix.conference.surveys.service.SurveysNetworkHelperImpl", "members/com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl", "members/com.dralatix.conference.settings.service.SettingsNetworkHelperImpl", "members/com.dralatix.conference.webview.service.WebNetworkHelperImpl" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { TrustedDomainBaseModule.class, WebserviceCacheManagerBaseDaggerModule.class };

  public NetworkManagerModule$$ModuleAdapter() {
    // The arguments follow Dagger 1's order: module class, injectable keys, static injections,
    // overrides=false, includes, complete=true, library=false. Because overrides is false, these
    // bindings cannot replace bindings for the same keys elsewhere in the graph.
    super(NetworkManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public NetworkManagerModule newModule() {
    return new NetworkManagerModule();
  }

  @Override
  public void getBindings(BindingsGroup map, NetworkManagerModule module) {
    // The keys are plain fully qualified type names with no qualifier, so each provided type gets
    // exactly one binding from this module.
    map.contributeProvidesBinding("retrofit.client.Client", new ProvideClientInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("com.dralatix.core.networking.NetworkManagerInterface", new ProvideNetworkManagerCachingRetrofitProvidesAdapter(module));
    map.contributeProvidesBinding("com.dralatix.core.networking.NetworkManagerLogLevel", new ProvideLogLevelProvidesAdapter(module));
  }

  /**
   * Binding for Client, marked NOT_SINGLETON, so every get() runs provideClientInterface again and
   * returns a new client.
   */
  public static final class ProvideClientInterfaceProvidesAdapter extends ProvidesBinding<Client>
      implements Provider<Client> {
    private final NetworkManagerModule module;
    /**
     * Stays null until attach runs during linking, so calling get() on an unlinked binding would
     * fail on this field.
     */
    private Binding<Context> context;

    public ProvideClientInterfaceProvidesAdapter(NetworkManagerModule module) {
      super("retrofit.client.Client", NOT_SINGLETON, "com.dralatix.core.dagger.modules.NetworkManagerModule", "provideClientInterface");
      this.module = module;
      // setLibrary(false) matches the module's library=false, so graph validation can report this
      // binding if nothing uses it.
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Looks up the Context binding by its type name. NetworkManagerModule is named as the class
      // that requires it, for error reporting, and the lookup uses the class loader that loaded
      // this adapter.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", NetworkManagerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(
        Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      // Reporting the Context binding here lets Dagger validate it and link it before this binding
      // is used.
      getBindings.add(context);
    }

    @Override
    public Client get() {
      // Each call asks the Context binding for its value and hands it to the module method.
      return module.provideClientInterface(context.get());
    }
  }

  /**
   * Binding for NetworkManagerInterface, marked IS_SINGLETON, so Dagger caches the first result
   * and the module method runs once per graph.
   */
  public static final class ProvideNetworkManagerCachingRetrofitProvidesAdapter extends ProvidesBinding<NetworkManagerInterface>
      implements Provider<NetworkManagerInterface> {
    private final NetworkManagerModule module;
    private Binding<NetworkManagerCachingRetrofit> networkManagerCachingRetrofit;

    public ProvideNetworkManagerCachingRetrofitProvidesAdapter(NetworkManagerModule module) {
      super("com.dralatix.core.networking.NetworkManagerInterface", IS_SINGLETON, "com.dralatix.core.dagger.modules.NetworkManagerModule", "provideNetworkManagerCachingRetrofit");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Depends on the concrete NetworkManagerCachingRetrofit binding; the interface key is only
      // an alias for it.
      networkManagerCachingRetrofit = (Binding<NetworkManagerCachingRetrofit>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerCachingRetrofit", NetworkManagerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(
        Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(networkManagerCachingRetrofit);
    }

    @Override
    public NetworkManagerInterface get() {
      // Returns the object from the concrete binding unchanged, typed as the interface.
      return module.provideNetworkManagerCachingRetrofit(networkManagerCachingRetrofit.get());
    }
  }

  /**
   * Has no dependencies, so it needs no attach or getDependencies override. Because it is
   * NOT_SINGLETON, each get() builds a fresh NetworkManagerLogLevel from the module's current
   * level provider.
   */
  public static final class ProvideLogLevelProvidesAdapter extends ProvidesBinding<NetworkManagerLogLevel>
      implements Provider<NetworkManagerLogLevel> {
    private final NetworkManagerModule module;

    public ProvideLogLevelProvidesAdapter(NetworkManagerModule module) {
      super("com.dralatix.core.networking.NetworkManagerLogLevel", NOT_SINGLETON, "com.dralatix.core.dagger.modules.NetworkManagerModule", "provideLogLevel");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public NetworkManagerLogLevel get() {
      return module.provideLogLevel();
    }
  }
}
