/*
 * Configures the HTTP stack that the listed network helper classes receive by injection.
 * provideClientInterface wraps an OkHttp client in a Retrofit Client and gives it a disk response
 * cache and a 30-second connect timeout. provideNetworkManagerCachingRetrofit exposes the concrete
 * caching network manager under its interface, one per graph, and provideLogLevel turns the logger
 * level provider's number into a Retrofit log level. The static cache is the only state shared
 * across module instances; it is created lazily under a lock on the class.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;
import android.util.Log;

import com.dralatix.conference.attendees.service.AttendeesNetworkHelperImpl;
import com.dralatix.conference.beacons.service.QMBeaconNetworkHelperImpl;
import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl;
import com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelperImpl;
import com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelperImpl;
import com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl;
import com.dralatix.conference.gamification.service.GamificationNetworkHelperImpl;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelperImpl;
import com.dralatix.conference.logon.service.LogonNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordChangeNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordRequestNetworkHelperImpl;
import com.dralatix.conference.logon.service.SelfSignupNetworkHelperImpl;
import com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl;
import com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelperImpl;
import com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelperImpl;
import com.dralatix.conference.mynotes.service.MyNotesNetworkHelperImpl;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.conference.optin.service.OptInNetworkHelperImpl;
import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl;
import com.dralatix.conference.sessionqa.service.SessionQANetworkHelperImpl;
import com.dralatix.conference.settings.service.SettingsNetworkHelperImpl;
import com.dralatix.conference.social.service.QMSocialNetworkHelperImpl;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl;
import com.dralatix.conference.surveys.service.SurveysNetworkHelperImpl;
import com.dralatix.conference.webview.service.WebNetworkHelperImpl;
import com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.tools.download.FileDownloadNetworkHelperImpl;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl;
import com.dralatix.quickstart.configuration.LocaleNetworkHelperImpl;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

/**
 * Every class that takes injected fields from this graph must appear in injects. includes pulls in
 * the trusted-domain and webservice-cache bindings. addsTo means the graph built from this module
 * extends one built from BasicContextManagerModule, so bindings such as Context can come from that
 * parent graph.
 */
@Module(includes = { TrustedDomainBaseModule.class, WebserviceCacheManagerBaseDaggerModule.class }, injects = {

		//All NetworkHelper should be injected here.

        AttendeesNetworkHelperImpl.class,
        ContactExchangeNetworkHelperImpl.class,
        ContainerNetworkHelperImpl.class,
        DataUpdateNetworkHelperImpl.class,
        DisclaimerNetworkHelperImpl.class,
        ExhibitorFilesNetworkHelperImpl.class,
        FileDownloadNetworkHelperImpl.class,
        GalleryNetworkHelperImpl.class,
        GamificationNetworkHelperImpl.class,
        LeadGenerationNetworkHelperImpl.class,
        LikeMindedNetworkHelperImpl.class,
        LocaleNetworkHelperImpl.class,
        LogonNetworkHelperImpl.class,
        MessagingNetworkHelperImpl.class,
        MyDocumentsNetworkHelperImpl.class,
        MyExhibitorsNetworkHelperImpl.class,
        MyScheduleNetworkHelperImpl.class,
        MyNotesNetworkHelperImpl.class,
        OptInNetworkHelperImpl.class,
        PasswordChangeNetworkHelperImpl.class,
        PasswordRequestNetworkHelperImpl.class,
        PushRegisterNetworkHelperImpl.class,
        QuickMeetingsNetworkHelperImpl.class,
        RPCLogNetworkHelperImpl.class,
        SessionCheckInNetworkHelperImpl.class,
        SessionQANetworkHelperImpl.class,
        QMBeaconNetworkHelperImpl.class,
        QMSocialNetworkHelperImpl.class,
        SelfSignupNetworkHelperImpl.class,
        SurveysNetworkHelperImpl.class,
        SpeakOutsNetworkHelperImpl.class,
        SettingsNetworkHelperImpl.class,
        WebNetworkHelperImpl.class
    },
    addsTo = BasicContextManagerModule.class
)
public class NetworkManagerModule {
	
	
	// Read only by provideLogLevel and assigned only by the one-argument constructor.
	private QMLoggerLevelProvider mLoggerLevelProvider;

	// One Cache per process, so the retrofit-cache directory is never opened twice.
	private static Cache sHttpCache;
	
	// Leaves mLoggerLevelProvider null. provideLogLevel dereferences that field, so it can only be
	// served by a module built with the one-argument constructor.
	public NetworkManagerModule() {
		
	}
	
	public NetworkManagerModule(QMLoggerLevelProvider loggerLevelProvider) {
		mLoggerLevelProvider = loggerLevelProvider;
	}

	// This is not @Singleton. Each request for a Client builds a new OkHttpClient, and all of them
	// share one Cache object over the retrofit-cache directory.
	@Provides
	Client provideClientInterface(Context context) {

        // The client from QMNetworkHelper is the base; the cache and timeout below are layered on
        // top of whatever settings it already has.
        OkHttpClient okHttpClient = QMNetworkHelper.createClient();
        try {
            //Add a disk cache for all responses.
            File httpCacheDir = new File(context.getApplicationContext().getCacheDir(), "retrofit-cache");
            // mkdirs also creates any missing parent folders.
            if (!httpCacheDir.exists()) {
                httpCacheDir.mkdirs();
            }

            // 256 MB
            long size = 268435456L;
            Cache cache;
            // Locking on the class object makes the null check and the creation one atomic step
            // across threads and module instances. The first caller's directory and its
            // 268435456-byte limit (256 × 1024 × 1024) then fix the cache for the whole process,
            // and later calls reuse it even when given a different Context.
            synchronized (NetworkManagerModule.class) {
                if (sHttpCache == null) {
                    sHttpCache = new Cache(httpCacheDir, size);
                }
                cache = sHttpCache;
            }
            okHttpClient.setCache(cache);

            // customize the OkHttpClient
            okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Any exception thrown inside the block lands here, and every step after the throwing
            // one is skipped. For example, if the Cache constructor throws, the client gets
            // neither the cache nor the 30-second connect timeout, but it is still wrapped and
            // returned. The exception object itself is not logged.
            Log.e(NetworkManagerModule.class.getName(), "Failed to create the HTTP response cache.");
        }
        // OkClient adapts the OkHttp client to Retrofit's Client interface.
        Client result = new OkClient(okHttpClient);
        return result;
    }

    // Because of @Singleton, every injection of NetworkManagerInterface in the graph receives the
    // same object, the one the concrete binding produced on the first request.
    @Singleton
    @Provides
    NetworkManagerInterface provideNetworkManagerCachingRetrofit(NetworkManagerCachingRetrofit networkManagerCachingRetrofit) {
        return networkManagerCachingRetrofit;
    }
    
    @Provides
    NetworkManagerLogLevel provideLogLevel() {
    	NetworkManagerLogLevel logLevel = new NetworkManagerLogLevel();
    	// Any level above zero enables full request and response logging, and zero or a negative
    	// level turns logging off; a level of 3 gives FULL and 0 gives NONE. The provider is read
    	// on every call, since this binding is not a singleton.
    	logLevel.setLogLevel(mLoggerLevelProvider.getLogLevel() > 0 ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
    	return logLevel;
    }

}
