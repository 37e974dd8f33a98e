package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.analytics.QMAnalyticsHelperImpl;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.QMDataUpdateScheduler;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.configuration.QMEventComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.NetworkManagerModule;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.FileDownloaderCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dagger.ObjectGraph;

/**
 * One event (the container is one too): its configuration (read by QMGlobalsXMLParser from its
 * QuickEvent.xml), its components, and the per-event services built on first use (user manager,
 * locale manager, texts, style, data updates, preferences, file downloads, analytics).
 * <p>
 * Server URLs derive from the server base URL: the default SharedPreferences value
 * {@value #PREF_SERVER_URL} when set, else the configuration's serverUrl. RPC calls go to
 * {@code <base>/api/<appId>/rpc/<method>}, REST calls to {@code <base>/api/<appId>/rest/...},
 * analytics to {@code <base>/api/<appId>/analytics}.
 * <p>
 * As an Injector it member-injects through the application's graph, or, for the network helpers,
 * through that graph plus a NetworkManagerModule with this event as log-level provider.
 */
public class QMQuickEvent implements Injector, QMLoggerLevelProvider, QMContextProvider {

    public static final String PREF_SERVER_URL = "serverUrl";
    static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";
    static final int DEFAULT_LOG_LEVEL = 4;
    static final int DEFAULT_DATABASE_POLL_INTERVAL = 600;
    static final String PREF_LAST_LOGON_TIME = "lastLogonTime_";

    static final String LOGIN_TYPE_GLOBAL = "global";
    static final String LOGIN_TYPE_FEATURE = "feature";
    static final String LOGIN_TYPE_CONTAINER = "container";

    protected final Context mContext;
    protected final QMContext mQMContext;
    protected final QMGlobalsXMLParser mGlobals;

    private final LinkedHashMap<String, String> mLocales;
    private final LinkedHashMap<String, String> mDefaultLocales;
    private final QMLayout mLayout;
    private final QMLiteralDAO mLiteralDAO;

    private final List<QMComponent> mComponents = new ArrayList<QMComponent>();
    private final Map<String, QMComponent> mComponentsByKey = new LinkedHashMap<String, QMComponent>();
    private final Map<String, QMComponent> mComponentsByName = new LinkedHashMap<String, QMComponent>();
    private final Map<String, QMComponent> mComponentsById = new LinkedHashMap<String, QMComponent>();

    private QMComponentFactory mComponentFactory;
    private QMStartComponent mStartComponent;
    private QMUserManager mUserManager;
    private QMLocaleManager mLocaleManager;
    private Localer mLocaler;
    private QMStyleSheet mStyleSheet;
    private QPicQMContext mQPicContext;
    private FileDownloader mFileDownloader;
    private QMAnalyticsHelper mAnalyticsHelper;
    private QMDataUpdateScheduler mDataUpdateScheduler;
    private QMDataUpdateManager mDataUpdateManager;
    private QMEventSharedPreferences mEventSharedPreferences;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private ObjectGraph mEventGraph;

    /**
     * @param qmContext names the event; its app id is the one in the configuration when null or
     *                  empty (the container)
     * @param globals   the event's parsed configuration
     */
    public QMQuickEvent(Context context, QMContext qmContext, QMGlobalsXMLParser globals) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mGlobals = globals;
        if (qmContext == null || TextUtils.isEmpty(qmContext.getAppId())) {
            qmContext = new QMContext(globals.getString("appId", ""));
        }
        mQMContext = qmContext;
        mLocales = globals.getLocales(false);
        mDefaultLocales = globals.getLocales(true);
        mLayout = globals.getLayout();
        mLiteralDAO = new QMLiteralDAO(globals.getLiterals());
    }

    // ///////////////////////////////////////////////////////////////////
    // Components
    // ///////////////////////////////////////////////////////////////////

    /**
     * Builds the components of the configuration with the given parser (replacing any built
     * before). Their onPostSetup is not run here.
     */
    public void loadComponents(Context context, QMComponentsXMLBaseParser parser) {
        clearComponents();
        ArrayList<QMComponent> components = parser.parse(context, this, this, mGlobals.getComponentNodes());
        for (QMComponent component : components) {
            addComponent(component);
        }
    }

    /**
     * Runs onPostSetup of every component, in configuration order. A component that fails is
     * logged and skipped.
     */
    public void postSetupComponents(Context context) {
        for (QMComponent component : new ArrayList<QMComponent>(mComponents)) {
            try {
                component.onPostSetup(context);
            } catch (RuntimeException e) {
                QL.with(mQMContext, this).e("onPostSetup failed for component " + component.getName(), e);
            }
        }
    }

    private void addComponent(QMComponent component) {
        mComponents.add(component);
        if (!TextUtils.isEmpty(component.getKey())) {
            mComponentsByKey.put(component.getKey(), component);
        }
        if (!TextUtils.isEmpty(component.getName())) {
            mComponentsByName.put(component.getName(), component);
        }
        if (!TextUtils.isEmpty(component.getComponentId())) {
            mComponentsById.put(component.getComponentId(), component);
        }
        if (component instanceof QMStartComponent) {
            mStartComponent = (QMStartComponent) component;
        }
    }

    private void clearComponents() {
        mComponents.clear();
        mComponentsByKey.clear();
        mComponentsByName.clear();
        mComponentsById.clear();
        mStartComponent = null;
    }

    public Iterable<QMComponent> getQMComponents() {
        return Collections.unmodifiableList(new ArrayList<QMComponent>(mComponents));
    }

    /**
     * Components by key (the ones the configuration names and dependents added later).
     */
    public Map<String, QMComponent> getQMComponentsByKey() {
        return mComponentsByKey;
    }

    public Map<String, QMComponent> getQMComponentsByName() {
        return mComponentsByName;
    }

    public Map<String, QMComponent> getQMComponentsById() {
        return mComponentsById;
    }

    /**
     * The factory that builds components by key (used for dependent components).
     */
    public QMComponentFactory getQMComponentFactory() {
        if (mComponentFactory == null) {
            mComponentFactory = new QMEventComponentFactory();
        }
        return mComponentFactory;
    }

    /**
     * The configured start component, else one made for this event.
     */
    public synchronized QMStartComponent getQMStartComponent() {
        if (mStartComponent == null) {
            mStartComponent = new QMStartComponent(mContext, this, this);
        }
        return mStartComponent;
    }

    // ///////////////////////////////////////////////////////////////////
    // Identity and settings
    // ///////////////////////////////////////////////////////////////////

    public String getAppId() {
        return mQMContext.getAppId();
    }

    public QMContext getQMContext() {
        return mQMContext;
    }

    public String getAppShortName() {
        return mGlobals.getString("appShortName", "");
    }

    public String getVersion() {
        return mGlobals.getString("version", "");
    }

    @Override
    public int getLogLevel() {
        return mGlobals.getInt("logLevel", DEFAULT_LOG_LEVEL);
    }

    /**
     * Seconds between data updates of the container's lists.
     */
    public int getDatabasePollInterval() {
        return mGlobals.getInt("databasePollInterval", DEFAULT_DATABASE_POLL_INTERVAL);
    }

    public boolean isContainerEnabled() {
        return mGlobals.getBoolean("containerEnabled", false);
    }

    /**
     * True when the event logs its user on with the container's account.
     */
    public boolean isContainerLogin() {
        return LOGIN_TYPE_CONTAINER.equalsIgnoreCase(getLoginType());
    }

    /**
     * True when only some components ask for a log-on.
     */
    public boolean isFeatureLogin() {
        return LOGIN_TYPE_FEATURE.equalsIgnoreCase(getLoginType());
    }

    /**
     * True when the user logs on before entering the event.
     */
    public boolean isGlobalLogin() {
        return LOGIN_TYPE_GLOBAL.equalsIgnoreCase(getLoginType());
    }

    /**
     * The log-on type: the logon component's field "logonType" ("Event Level", "Feature Level",
     * "Container Level") when the event has one, else the configuration's loginType.
     */
    protected String getLoginType() {
        QMComponent logonComponent = mComponentsByKey.get(QMLogonComponent.getComponentKey());
        String logonType = logonComponent != null ? logonComponent.getField(QMLogonComponent.FIELD_LOGON_TYPE) : null;
        if (!TextUtils.isEmpty(logonType)) {
            logonType = logonType.replace(" ", "");
            if (QMLogonComponent.LOGON_TYPE.EventLevel.name().equalsIgnoreCase(logonType)) {
                return LOGIN_TYPE_GLOBAL;
            } else if (QMLogonComponent.LOGON_TYPE.FeatureLevel.name().equalsIgnoreCase(logonType)) {
                return LOGIN_TYPE_FEATURE;
            } else if (QMLogonComponent.LOGON_TYPE.ContainerLevel.name().equalsIgnoreCase(logonType)) {
                return LOGIN_TYPE_CONTAINER;
            }
        }
        return mGlobals.getString("loginType", "none");
    }

    // ///////////////////////////////////////////////////////////////////
    // Server
    // ///////////////////////////////////////////////////////////////////

    /**
     * The server base URL without a trailing slash.
     */
    public String getServerUrl() {
        String url = PreferenceManager.getDefaultSharedPreferences(mContext).getString(PREF_SERVER_URL, null);
        if (TextUtils.isEmpty(url)) {
            QMContainerQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
            url = mGlobals.getString("serverUrl", null);
            if (TextUtils.isEmpty(url) && container != null && container != this) {
                url = container.getServerUrl();
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_SERVER_URL;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public String getRPCUrl(String method) {
        return getServerUrl() + "/api/" + getAppId() + "/rpc/" + method;
    }

    public String getRESTUrl() {
        return getServerUrl() + "/api/" + getAppId() + "/rest";
    }

    public String getAnalyticsUrl() {
        return getServerUrl() + "/api/" + getAppId() + "/analytics";
    }

    // ///////////////////////////////////////////////////////////////////
    // Locales and texts
    // ///////////////////////////////////////////////////////////////////

    public synchronized QMLocaleManager getQMEventLocaleManager() {
        if (mLocaleManager == null) {
            mLocaleManager = new QMLocaleManagerCore(mQMContext);
        }
        return mLocaleManager;
    }

    public QMLocaleAccessor getQMLocaleAccessor() {
        return getQMEventLocaleManager();
    }

    public synchronized Localer getLocaler() {
        if (mLocaler == null) {
            mLocaler = new Localer(mContext, this);
        }
        return mLocaler;
    }

    /**
     * The event's languages: language name to locale code, in order (callers may add entries).
     */
    public Map<String, String> getLocales() {
        return mLocales;
    }

    /**
     * The locales to use when the server cannot be asked: name to code.
     */
    public Map<String, String> getDefaultLocales() {
        return mDefaultLocales;
    }

    /**
     * The event's locale that fits the device's language (same locale first, then same
     * language), or null when none does.
     */
    public String getSnapAppAvailableLocale() {
        Locale device = Locale.getDefault();
        String deviceLocale = device.getLanguage() + "_" + device.getCountry();
        for (String locale : mLocales.values()) {
            if (locale.replace('-', '_').equalsIgnoreCase(deviceLocale)) {
                return locale;
            }
        }
        for (String locale : mLocales.values()) {
            String language = locale.replace('-', '_').split("_")[0];
            if (language.equalsIgnoreCase(device.getLanguage())) {
                return locale;
            }
        }
        return null;
    }

    public QMLiteralDAO getLiteralDAO() {
        return mLiteralDAO;
    }

    // ///////////////////////////////////////////////////////////////////
    // Look
    // ///////////////////////////////////////////////////////////////////

    public QMLayout getLayout() {
        return mLayout;
    }

    public synchronized QMStyleSheet getStyleSheet() {
        if (mStyleSheet == null) {
            QMStyleSheet styleSheet = new QMStyleSheet();
            styleSheet.init();
            Map<String, String> style = mGlobals.getStyle();
            styleSheet.setHeaderBarColor(style.get("headerBarColor"));
            styleSheet.setTitleColor(style.get("titleColor"));
            styleSheet.setSubtitleColor(style.get("subtitleColor"));
            styleSheet.setBodyTextColor(style.get("bodyTextColor"));
            styleSheet.setQuarternaryColor(style.get("quaternaryColor"));
            styleSheet.setQuinaryColor(style.get("quinaryColor"));
            styleSheet.setBackgroundColor(style.get("backgroundColor"));
            styleSheet.setNavigationBackgroundColor(style.get("navigationBackgroundColor"));
            styleSheet.setNavigationTextColor(style.get("navigationTextColor"));
            styleSheet.setTransparency(Boolean.parseBoolean(style.get("useTransparentView")));
            mStyleSheet = styleSheet;
        }
        return mStyleSheet;
    }

    /**
     * The event's splash image (the configured drawable or artifact name, else the app's splash).
     */
    public Drawable getSplash() {
        return DrawableUtility.getDrawable(mContext, mGlobals.getString("splash", "splash"), R.drawable.splash, this);
    }

    public synchronized QPicQMContext getQPicContext() {
        if (mQPicContext == null) {
            mQPicContext = new QPicQMContext(this);
        }
        return mQPicContext;
    }

    // ///////////////////////////////////////////////////////////////////
    // Services
    // ///////////////////////////////////////////////////////////////////

    public synchronized QMUserManager getQMUserManager() {
        if (mUserManager == null) {
            mUserManager = new QMUserManagerCore(mQMContext, this);
        }
        return mUserManager;
    }

    /**
     * The container's user manager (this event's own when it is the container or none is loaded).
     */
    public QMUserManager getQMContainerUserManager() {
        QMContainerQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        return container == null || container == this ? getQMUserManager() : container.getQMUserManager();
    }

    public synchronized FileDownloader getFileDownloader() {
        if (mFileDownloader == null) {
            mFileDownloader = new FileDownloaderCore(this, this);
        }
        return mFileDownloader;
    }

    public synchronized QMAnalyticsHelper getQMAnalyticsHelper() {
        if (mAnalyticsHelper == null) {
            QMAnalyticsHelperImpl analyticsHelper = new QMAnalyticsHelperImpl(this);
            inject(analyticsHelper);
            mAnalyticsHelper = analyticsHelper;
        }
        return mAnalyticsHelper;
    }

    public synchronized QMDataUpdateScheduler getDataUpdateScheduler() {
        if (mDataUpdateScheduler == null) {
            mDataUpdateScheduler = new QMDataUpdateScheduler();
        }
        return mDataUpdateScheduler;
    }

    public synchronized QMDataUpdateManager getDataUpdateManager() {
        if (mDataUpdateManager == null) {
            mDataUpdateManager = new QMDataUpdateManager(this, getDataUpdateScheduler());
        }
        return mDataUpdateManager;
    }

    public synchronized QMEventSharedPreferences getEventSharedPreferences() {
        if (mEventSharedPreferences == null) {
            mEventSharedPreferences = new QMEventSharedPreferences(mContext, getAppId());
        }
        return mEventSharedPreferences;
    }

    public synchronized LastServerUpdateDAO getLastServerUpdateDAO() {
        if (mLastServerUpdateDAO == null) {
            mLastServerUpdateDAO = new LastServerUpdateDAOImpl(mQMContext, getQMEventLocaleManager(), new com.dralatix.core.data.DatabaseManagerAccessor(this).getDBManager());
        }
        return mLastServerUpdateDAO;
    }

    /**
     * When the attendee last logged on to this event (ms since the epoch, 0 when never).
     */
    public long getLastLogonTime(String attendeeId) {
        return getEventSharedPreferences().getLongValue(PREF_LAST_LOGON_TIME + attendeeId, 0L);
    }

    public void setLastLogonTime(long millis, String attendeeId) {
        getEventSharedPreferences().setLongValue(PREF_LAST_LOGON_TIME + attendeeId, millis);
    }

    // ///////////////////////////////////////////////////////////////////
    // Lifecycle
    // ///////////////////////////////////////////////////////////////////

    /**
     * Leaves the event: when it is the current event, no event is current afterwards, and its
     * pending data updates stop.
     */
    public void reset() {
        QMMultiEventManager multiEventManager = QMMultiEventManagerImpl.getInstance();
        if (TextUtils.equals(multiEventManager.getCurrentQuickEventId(), getAppId())) {
            multiEventManager.resetCurrentSnapEvent();
        }
        if (mDataUpdateScheduler != null) {
            mDataUpdateScheduler.stopScheduler();
        }
    }

    /**
     * Tears down every component and stops the data updates; the event is unusable afterwards.
     */
    public void tearDown() {
        for (QMComponent component : new ArrayList<QMComponent>(mComponents)) {
            try {
                component.tearDown();
            } catch (RuntimeException e) {
                QL.with(mQMContext, this).e("tearDown failed for component " + component.getName(), e);
            }
        }
        if (mDataUpdateScheduler != null) {
            mDataUpdateScheduler.stopScheduler();
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // Injector
    // ///////////////////////////////////////////////////////////////////

    @Override
    public void inject(Object object) {
        Injector applicationInjector = (Injector) mContext;
        try {
            applicationInjector.inject(object);
        } catch (RuntimeException notInApplicationGraph) {
            try {
                getEventGraph().inject(object);
            } catch (RuntimeException notInEventGraph) {
                throw notInApplicationGraph;
            }
        }
    }

    private synchronized ObjectGraph getEventGraph() {
        if (mEventGraph == null) {
            mEventGraph = ((QMApplication) mContext).getApplicationGraph().plus(new NetworkManagerModule(this));
        }
        return mEventGraph;
    }

    @Override
    public String toString() {
        return "QMQuickEvent{" + getAppId() + "}";
    }
}
