/*
 * Provides the "Container" component, which lists, searches and switches between quick events and
 * hands the screens their data access objects, network calls and detail helpers. setup injects
 * dependencies and creates the preference manager; onPostSetup then builds three DAOs on the
 * event's database manager, plus a network helper and an analytics helper that are both passed to
 * the injector. The query methods forward to the network helper, so they work only once
 * onPostSetup has run. setAsCurrentQuickEvent closes the previous event's databases, clears it as
 * current, sends the analytics session and sets the splash flag.
 */
package com.dralatix.core.conference.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.analytics.QMAnalyticsHelperImpl;
import com.dralatix.core.conference.container.service.ContainerNetworkHelper;
import com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerQuickEventDAOImpl;
import com.dralatix.core.data.dao.ContainerSettingsDAO;
import com.dralatix.core.data.dao.ContainerSettingsDAOImpl;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.ContainerMyEventsDetailsFragmentHelper;
import com.dralatix.snap.ContainerSearchEventsDetailsFragmentHelper;
import com.dralatix.snap.ContainerSettingDetailsFragmentHelper;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class QMContainerComponent extends QMComponentBase {

	/**
	 * Created in setup and written by setAsCurrentQuickEvent, so setup must run before that
	 * method.
	 */
	protected QMSharedPreferenceManager mQPSharedPreferenceManager;

	protected ContainerNetworkHelper mContainerNetworkHelper;

	protected ContainerQuickEventDAO mContainerQuickEventDAO;
	protected MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	protected ContainerSettingsDAOImpl mContainerSettingsDAO;
	protected QMAnalyticsHelper mQPAnalyticsHelper;
	
	/**
	 * Holds download status per string key; the final reference is returned as is by
	 * getQuickEventStatusHashMap, so callers read and change this same map.
	 */
	private final HashMap<String, QuickEventDownloadingStatusObject> qmQuickEventStatusHashMap = new HashMap<>();
	
	public QMContainerComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
		super(context, qmQuickEvent, injector);
	}

	public static String getComponentName() {
		return "Container";
	}

	static final String TITLE = " ";

	public String getTitle() {
		return TITLE;
	}
	
    /**
     * Null until setup calls getInjector().inject(this); getMainViewIntent and
     * setAsCurrentQuickEvent dereference it.
     */
    @Inject
    QMMultiEventManager mMultiEventManager;
	
	public void setup(Context context) {
		// Injection comes first so mMultiEventManager is filled before anything uses it.
		getInjector().inject(this);
   		mQPSharedPreferenceManager = new QMSPManagerImpl(context);
	}
	
	public void onPostSetup(Context context) {
		super.onPostSetup(context);

		// All three DAOs share the event's context, locale manager and database manager, so they
		// read the same store.
		mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
		mMyContainerQuickEventDAO = new MyContainerQuickEventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
		mContainerSettingsDAO = new ContainerSettingsDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
		// Built after mContainerQuickEventDAO because the helper receives that reference; if the
		// order were reversed it would get null.
		mContainerNetworkHelper = new ContainerNetworkHelperImpl(getQMQuickEvent(),mContainerQuickEventDAO,this);
		getInjector().inject(mContainerNetworkHelper);
		// Created through an overridable factory so subclasses can supply their own helper before
		// it is injected.
		mQPAnalyticsHelper = createAnalyticsHelper();
		getInjector().inject(mQPAnalyticsHelper);
	}

	/**
	 * Lifecycle and refresh hooks do nothing in this component.
	 */
	public void tearDown() {
		
	}

	public void refresh() {
		
	}

	public void refresh(QMCallback callback) {

	}

	/**
	 * No detail intent, detail fragment, main fragment or search intent is offered; each of these
	 * returns null.
	 */
	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		return null;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		return null;
	}


	@Override
	public Intent getMainViewIntent(Context context) {
		// Stays null when a current quick event id is set, so callers must handle a null intent.
		Intent intent = null;

		Bundle b = new Bundle();
		b.putString("snapEventAppId", getQMQuickEvent().getAppId());
		b.putString("component_id", getComponentId());
		// With an empty current id and container mode on, the result is
		// ContainerMainFragmentActivity; with container mode off, it is
		// SingleEventFragmentActivity; a non-empty id returns null. Both intents carry the app id
		// and component id extras.
		if(TextUtility.isEmpty(mMultiEventManager.getCurrentQuickEventId())){
			if(mMultiEventManager.getContainerQuickEvent().isContainerEnabled()){
				intent = new Intent(context,ContainerMainFragmentActivity.class);
				intent.putExtras(b);
			}else {
				intent = new Intent(context,SingleEventFragmentActivity.class);
				intent.putExtras(b);
			}
		}

		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		return null;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}
	
	/**
	 * These forwarders dereference mContainerNetworkHelper, which is null until onPostSetup has
	 * run.
	 */
	public void getEventsByString(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String searchInput){
		mContainerNetworkHelper.getEventsByString(callback, searchInput);
	}

	public void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String... appIds){
		mContainerNetworkHelper.getEvents(callback, appIds);
	}



	public void getEventSynopsis(QMCallback<QMContainerQuickEvent> callback, String key) {
		mContainerNetworkHelper.getEventSynopsis(callback, key);
	}

	public void getEventInfo(QMCallback<QMContainerQuickEvent> callback, String url) {
		mContainerNetworkHelper.getEventInfo(callback, url);
	}

	public void verifyEventPassword(QMCallback<Boolean> callback, String appId, String password) {
		mContainerNetworkHelper.verifyEventPassword(callback, appId, password);
	}

	/**
	 * Returns null before onPostSetup, as do the other two DAO getters.
	 */
	public ContainerQuickEventDAO getSnapEventDAO() {
		return mContainerQuickEventDAO;
	}

	public MyContainerQuickEventDAO getMySnapEventDAO() {
		return mMyContainerQuickEventDAO;
	}

	public ContainerSettingsDAO getSnapSettingsDAO() {
		return mContainerSettingsDAO;
	}

	public final static String ANALYTICS_CONTAINER_COMPONENT_NAME = "SnapApp";

	/**
	 * Order matters: notifications reset first, then the previous event's databases close, then
	 * the analytics session is sent and the splash flag is set.
	 */
	public void setAsCurrentQuickEvent() {
		resetNotifications();
		String previousQuickEventAppId = getMultiEventManager().getCurrentQuickEventId();
		// Closing runs only when a previous quick event id exists; for an empty id it goes
		// straight to the analytics step.
		if(!TextUtils.isEmpty(previousQuickEventAppId)){
			QMLocaleManager mQMLocaleManager = getMultiEventManager().getQMLocaleManager(previousQuickEventAppId);
			String previousQuickEventLocaleSelected = mQMLocaleManager.getSelectedLocale();
			
			// The previous id plus that event's selected locale form the context that identifies
			// which databases to close.
			QMDBContext mQPContext = new QMDBContext(previousQuickEventAppId, previousQuickEventLocaleSelected);
			getQPDatabaseManager().closeDBsForContext(mQPContext);
			// The current event is cleared only after its databases are closed.
			getMultiEventManager().resetCurrentSnapEvent();
		}
		stopAnalyticsSession();
		mQPSharedPreferenceManager.putBooleanSharedPreferences("shouldShowSnapSplash", true);//Forces show splash screen.
	}

	/**
	 * Empty hook for subclasses; setAsCurrentQuickEvent calls it first.
	 */
	protected void resetNotifications() { }

	protected QMMultiEventManager getMultiEventManager() {
		return mMultiEventManager;
	}

	protected QMDatabaseManager getQPDatabaseManager() {
		return getDatabaseManager();
	}

	/**
	 * Always returns true; setAsCurrentQuickEvent ignores the result.
	 */
	protected boolean stopAnalyticsSession() {
		mQPAnalyticsHelper.sendAnalyticsSession();
		return true;
	}


	protected QMAnalyticsHelper createAnalyticsHelper() {
		return new QMAnalyticsHelperImpl(getQMQuickEvent());
	}


	/**
	 * Delegates to the settings helper, so overriding getContainerSettingDetailFragmentInterface
	 * changes this result too.
	 */
	@Override
	/**
	 * Allows subclass (conferences, etc) to get the details fragment helper for their class
	 */
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		return getContainerSettingDetailFragmentInterface();
	}
	
	public QMDetailViewFragmentHelper getContainerSettingDetailFragmentInterface() {
		return new ContainerSettingDetailsFragmentHelper(getQMQuickEvent());
	}
	
	/**
	 * Each call builds a new helper instance for the current quick event.
	 */
	public QMDetailViewFragmentHelper getMyEventsDetailFragmentInterface() {
		return new ContainerMyEventsDetailsFragmentHelper(getQMQuickEvent());
	}
	
	public QMDetailViewFragmentHelper getSearchEventsDetailFragmentInterface() {
		return new ContainerSearchEventsDetailsFragmentHelper(getQMQuickEvent());
	}

	public HashMap<String, QuickEventDownloadingStatusObject> getQuickEventStatusHashMap()
	{
		return qmQuickEventStatusHashMap;
	}
}
