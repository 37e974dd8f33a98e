/*
 * Keeps every loaded event, the container included, in one map keyed by app id, and keeps which
 * event is current. The current id is cached in memory and also stored in preferences, so after a
 * restart getCurrentQuickEvent loads that event on demand. Loading parses the event's
 * configuration, tears down the copy it replaces, puts the new event in the map and then builds
 * its components. Only loadQuickEvent and loadContainerQuickEvent also run onPostSetup. State
 * changes happen in synchronized methods; plain lookups read the concurrent map or the volatile
 * container without a lock.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one multi-event manager. The container is loaded from the assets, downloaded events
 * from their folders; the current event's app id is kept in preferences so a restart returns to
 * it.
 */
public class QMMultiEventManagerImpl implements QMMultiEventDeepManager {

    static final String SP_NAME = "QMMultiEventManager";
    static final String KEY_CURRENT_QUICK_EVENT_ID = "currentQuickEventId";

    private static QMMultiEventManagerImpl sInstance;

    /**
     * A concurrent map, so getQuickEvent can read it without taking the lock the loading methods
     * hold.
     */
    private final Map<String, QMQuickEvent> mQuickEvents = new ConcurrentHashMap<String, QMQuickEvent>();
    /**
     * Volatile because getContainerQuickEvent and getContainerAppId read it without
     * synchronization.
     */
    private volatile QMContainerQuickEvent mContainerQuickEvent;
    /**
     * null means not yet read from preferences; "" means no event is current.
     */
    private String mCurrentQuickEventId;

    protected QMMultiEventManagerImpl() {
    }

    /**
     * Synchronized so two threads asking at once still get the same instance.
     */
    public static synchronized QMMultiEventManagerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new QMMultiEventManagerImpl();
        }
        return sInstance;
    }

    // ///////////////////////////////////////////////////////////////////
    // Current event
    // ///////////////////////////////////////////////////////////////////

    @Override
    public QMQuickEvent getCurrentQuickEvent() {
        String appId = getCurrentQuickEventId();
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        QMQuickEvent quickEvent = mQuickEvents.get(appId);
        // After a restart the stored id may name an event that is not in memory yet. It is loaded
        // here with full setup, and the result is still null when its configuration can't be read
        // or QMApplication.context is unset.
        if (quickEvent == null && QMApplication.context != null) {
            loadQuickEvent(QMApplication.context, new QMContext(appId));
            quickEvent = mQuickEvents.get(appId);
        }
        return quickEvent;
    }

    @Override
    public synchronized String getCurrentQuickEventId() {
        if (mCurrentQuickEventId == null) {
            SharedPreferences preferences = getPreferences();
            // With no application context this caches "", and the preferences are not read again
            // until the id is set.
            mCurrentQuickEventId = preferences == null ? "" : preferences.getString(KEY_CURRENT_QUICK_EVENT_ID, "");
        }
        return mCurrentQuickEventId;
    }

    @Override
    public synchronized void setCurrentQuickEventId(String appId) {
        // null is stored as "", so "" is the only value that means no event is current.
        mCurrentQuickEventId = appId == null ? "" : appId;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putString(KEY_CURRENT_QUICK_EVENT_ID, mCurrentQuickEventId).commit();
        }
    }

    @Override
    public void resetCurrentSnapEvent() {
        setCurrentQuickEventId("");
    }

    @Override
    public boolean isInSnapEvent() {
        return !TextUtils.isEmpty(getCurrentQuickEventId());
    }

    // ///////////////////////////////////////////////////////////////////
    // Loaded events
    // ///////////////////////////////////////////////////////////////////

    @Override
    public QMContainerQuickEvent getContainerQuickEvent() {
        return mContainerQuickEvent;
    }

    @Override
    public String getContainerAppId() {
        QMContainerQuickEvent container = mContainerQuickEvent;
        return container == null ? null : container.getAppId();
    }

    @Override
    public QMQuickEvent getQuickEvent(String appId) {
        return TextUtils.isEmpty(appId) ? null : mQuickEvents.get(appId);
    }

    @Override
    public QMLocaleManager getQMLocaleManager(String appId) {
        QMQuickEvent quickEvent = getQuickEvent(appId);
        // An event that is not loaded gets a new manager over the same preferences file, but its
        // default-locale fallback then yields "".
        return quickEvent != null ? quickEvent.getQMEventLocaleManager() : new QMLocaleManagerCore(new QMContext(appId));
    }

    @Override
    public synchronized void loadContainerQuickEvent(Context context) {
        QMGlobalsXMLParser globals = new QMGlobalsXMLParser(context, new QMContext(), getApplicationInjector(context));
        // On a parse failure the container already loaded stays in place.
        if (!globals.parse()) {
            QL.with(new QMContext(), this).e("The container's configuration could not be read.");
            return;
        }
        QMContainerQuickEvent container = new QMContainerQuickEvent(context, null, globals);
        QMContainerQuickEvent previous = mContainerQuickEvent;
        if (previous != null) {
            // The entry is removed under the old container's app id, so the map never keeps a
            // replaced container under an id that has since changed.
            mQuickEvents.remove(previous.getAppId());
        }
        mContainerQuickEvent = container;
        // The container is put in the map before its components are built, so lookups by app id
        // made while they are built find it.
        mQuickEvents.put(container.getAppId(), container);
        container.loadComponents(context, new QMComponentsContainerXMLParser());
        container.postSetupComponents(context);
    }

    @Override
    public synchronized void loadQuickEvent(Context context, QMContext qmContext) {
        if (qmContext == null || TextUtils.isEmpty(qmContext.getAppId())) {
            return;
        }
        // For the container's app id, load returns the loaded container without parsing it again,
        // and postSetupComponents then runs on it once more.
        QMQuickEvent quickEvent = load(context, qmContext.getAppId());
        if (quickEvent != null) {
            quickEvent.postSetupComponents(context);
        }
    }

    @Override
    public synchronized void loadQuickEvents(Context context, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            load(context, appId);
        }
    }

    /**
     * Reads the event's configuration from its folder and builds its components (a loaded copy
     * is torn down and replaced). The container is not reloaded here.
     */
    private QMQuickEvent load(Context context, String appId) {
        QMContainerQuickEvent container = mContainerQuickEvent;
        // The container is never reparsed here; loadContainerQuickEvent does that.
        if (container != null && appId.equals(container.getAppId())) {
            return container;
        }
        QMContext qmContext = new QMContext(appId);
        QMGlobalsXMLParser globals = new QMGlobalsXMLParser(context, qmContext, getApplicationInjector(context));
        // A failed parse leaves any copy already loaded untouched.
        if (!globals.parse()) {
            QL.with(qmContext, this).e("The configuration of event " + appId + " could not be read.");
            return null;
        }
        QMQuickEvent previous = mQuickEvents.remove(appId);
        if (previous != null) {
            // The old copy is torn down only after the new configuration has parsed.
            previous.tearDown();
        }
        final QMQuickEvent quickEvent = new QMQuickEvent(context, qmContext, globals);
        // The event is put in the map before its components are built, so getQuickEvent(appId)
        // already returns it while they are built.
        mQuickEvents.put(appId, quickEvent);
        // The parser takes its component factory from this event, so components are built through
        // that event's own factory.
        quickEvent.loadComponents(context, new QMComponentsXMLBaseParser() {
            @Override
            protected com.dralatix.core.configuration.QMComponentFactory getComponentRegistry() {
                return quickEvent.getQMComponentFactory();
            }
        });
        return quickEvent;
    }

    @Override
    public synchronized void reset() {
        for (QMQuickEvent quickEvent : mQuickEvents.values()) {
            // Only the events other than the container are torn down, and the container is put
            // back into the cleared map.
            if (quickEvent != mContainerQuickEvent) {
                quickEvent.tearDown();
            }
        }
        mQuickEvents.clear();
        if (mContainerQuickEvent != null) {
            mQuickEvents.put(mContainerQuickEvent.getAppId(), mContainerQuickEvent);
        }
        // No event is current afterwards, and "" is stored in preferences.
        resetCurrentSnapEvent();
    }

    private static Injector getApplicationInjector(Context context) {
        Context application = context.getApplicationContext();
        // null when the application object is not an Injector; the parser receives that null.
        return application instanceof Injector ? (Injector) application : null;
    }

    private static SharedPreferences getPreferences() {
        Context context = QMApplication.context;
        // null until QMApplication.context has been set.
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
