/*
 * Holds the shared state and default behaviour of a component: values filled through setters, a
 * map of configuration fields, list-item storage, and title, icon and drawable lookups that go
 * through the owning QMQuickEvent. The constructor stores the event and injector, hides the
 * component, gives it a placeholder id built from its hash code, and then calls the subclass's
 * setup. A component counts as configured only once that id is replaced. onPostSetup then creates,
 * registers and post-sets-up each dependent component whose key the event does not yet hold. Many
 * interface methods return null, false or true here, as defaults for subclasses to override.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMGraphicsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class QMComponentBase implements QMComponent {

	/**
	 * Dialog id handed to QMAlertDialogFragment when the no-access alert is built.
	 */
	public static final int DIALOG_NO_ACCESS_ALERT = 18;

	/**
	 * Starts as true but the constructor sets it to false, so every component begins hidden until
	 * setVisible(true) is called.
	 */
	private boolean isVisible = true;
	/**
	 * Has effect only while no user is logged in; see isLoginRequired.
	 */
	private boolean requireLogin = false;
	private String version;
	private String key;
	private String title;
	/**
	 * Key into the localizer's string table for the title; while it is null, the configured title
	 * is used instead.
	 */
	private String stringKey;
	private String subTitle;

	private String name;
	private String platformType;


	private String componentId;

	private String icon;

	/**
	 * Configuration values by name; the URL lives here under the URL key, and getField answers ""
	 * if the whole map is set to null.
	 */
	private Map<String, String> fields = new HashMap<String, String>();

	// storage for component items
	private ArrayList<QMComponentBase> componentListItems = new ArrayList<QMComponentBase>();
	private ArrayList<QMListItem> generalListItems = new ArrayList<QMListItem>();

	private QMQuickEvent qmQuickEvent;

	// For use in ListItem Components
	private int listItemIndex = -1;
	
	static final String URL = "url";
	
	private QMGraphicsHelper graphicsHelper = new QMGraphicsHelper();
	private Injector appInjector;
	
	private DatabaseManagerAccessor databaseManagerAccessor;

	/**
	 * setup(context) is called last, after the event, injector, database accessor and default id
	 * are set, so subclass setup can use them; subclass fields with initialisers are not yet
	 * assigned at that point, since Java runs them after this constructor.
	 */
	public QMComponentBase(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
		this.qmQuickEvent = qmQuickEvent;
		appInjector = injector;
		databaseManagerAccessor = new DatabaseManagerAccessor(qmQuickEvent);
		isVisible = false;
		// The default id is "default_" plus this object's hash code, for example "default_12345";
		// isConfigured compares against the same value.
		componentId = getDefaultName();
		setup(context);
	}

	@Override
	public void onPostSetup(Context context ) {
		setupDependentComponents(context);
	}
	
	/**
	 * Null means no dependencies; subclasses return the component keys they need created during
	 * post-setup.
	 */
	protected Set<String> getDependentComponentKeys() {
		return null;
	}

	/**
	 * For each dependent key the event does not yet hold, asks the event's factory for a component
	 * (with an empty string as the fourth argument), registers it by key and by its own component
	 * id, then runs its onPostSetup. Null results are skipped, and keys already registered are
	 * left alone, so calling this twice creates nothing twice.
	 */
	protected void setupDependentComponents(Context context) {
		Set<String> dependentComponents = getDependentComponentKeys();
		if (dependentComponents != null) {
			Iterator<String> iter = dependentComponents.iterator();
			while (iter.hasNext()) {
				String componentKey = iter.next();

				if ( !getQMQuickEvent().getQMComponentsByKey().
						containsKey(componentKey) ) {

					QMComponent dependentComp =
							getQMQuickEvent().getQMComponentFactory().
							createQMComponent(context, getQMQuickEvent(),
									getInjector(), "", componentKey);
					if (dependentComp != null) {
						getQMQuickEvent().
						getQMComponentsByKey().
						put(componentKey, dependentComp);

						getQMQuickEvent().getQMComponentsById().
						put(dependentComp.getComponentId(), dependentComp);

						// Registration happens before this call, so the new component's own
						// dependencies already find it in both maps.
						dependentComp.onPostSetup(context);
					}
				}
			}
		}
	}
	
	protected Injector getInjector() {
		return appInjector;
	}
	
	protected void setInjector(Injector injector) {
		appInjector = injector;
	}
	

	// ///////////////////////////////////////////////////////////////////
	// Getters/Setters
	// ///////////////////////////////////////////////////////////////////
	public boolean isLoginRequired() {
		// Both conditions must hold: requireLogin set and no user logged in; after login the same
		// component reports false.
		return !getQMQuickEvent().getQMUserManager().getUserLoggedIn() && requireLogin;
	}

	public ArrayList<QMComponentBase> getComponentListItems() {
		return componentListItems;
	}

	public void setComponentListItems(ArrayList<QMComponentBase> listItems) {
		// Keeps the given list itself rather than a copy.
		componentListItems = listItems;
	}

	public ArrayList<QMListItem> getComponentGeneralListItems() {
		return generalListItems;
	}

	/**
	 * Recreates the list if it is null before adding.
	 */
	public void addToComponentGeneralListItem(QMListItem listItem) {
		if (generalListItems == null) {
			generalListItems = new ArrayList<QMListItem>();
		}
		generalListItems.add(listItem);
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}
	
	public void setRequireLogin(boolean requireLogin) {
		this.requireLogin = requireLogin;
	}

	/**
	 *
	 * @return the name of the icon file, set in the layout to be used
	 */
	public String getIcon() {
		// Resolves the icon lazily: when empty, it looks up this component id in the layout's icon
		// map and caches the result, or caches "" if there is no entry or the lookup throws;
		// otherwise it strips ".png", so "map.png" becomes "map". An empty result is looked up
		// again on every call.
		if(TextUtils.isEmpty(icon)) {
			try {
				QMIcon layout = (QMIcon) qmQuickEvent.getLayout().getComponentIcons().get(componentId);
				if(layout != null) {
					this.icon = layout.getIcon();
				} else {
					this.icon = "";
				}
			} catch(Exception e) {
				QL.with(getQMQuickEvent().getQMContext(), this).e("Failed to get icon with id = " + componentId, e);
				this.icon = "";
			}
		} else if(this.icon.contains(".png")) {
			this.icon = this.icon.replace(".png", "");
		}
		return this.icon;
	}

	protected void setIcon(QMIcon icon) {
		this.icon = icon.getIcon();
	}


	@Override
	public Drawable getIcon(Context context) {
		// Resolves the icon name first, then passes it to DrawableUtility together with the
		// R.drawable.icon resource.
		return DrawableUtility.getDrawable(context, getIcon(), R.drawable.icon, qmQuickEvent);
	}

	/**
	 * 
	 * @return the string used for analytics tracking
	 */
	public String getAnalyticsName() {
		// Returns the same value as getName.
		return name;
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return null;
	}
	
	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		return null;
	}

	/**
	 * @return the Component Title, retrieved from strings or configuration
	 */
	@Override
	public String getTitle() {

		// Retrieve localized string from string table - use title as fallback
		Localer localer = getLocaler();
		// The lookup always runs, even when the key is null; the configured title replaces its
		// result only when there is no string key and a title is set, so a set key wins even if
		// the title is present.
		String localizedTitle = localer.getString(getStringKey());

		// Without a string key, fall back to the configured title
		if (this.getStringKey() == null && title != null) {
			localizedTitle = title;
		}
		return localizedTitle;
	}

	/**
	 * @return the Component Sub Title
	 */
	public String getSubtitle() {
		return subTitle;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
	}

	/**
	 * @return the name of string key used to access the title.
	 */
	public String getStringKey() {
		return stringKey;
	}

    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }

	
	@Override
	public String getUrl() {
		// Reads from the field map, so both setUrl and setFields affect the result.
		return getField(URL);
	}


    public void setUrl(String url) {
        // Writes into the current field map, so that map must be non-null.
        getFields().put(URL, url);
    }
	
    public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 *  @return whether the component is visible
	 */
	public boolean isVisible() {
		return isVisible;
	}
	
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	public void setKey(String key) {
		this.key = key;
	}


	@Override
	public String getKey() {
		return key;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getVersion() {
		return version;
	}
	
	/**
	 * @return the configuration fields of the component
	 */
	public Map<String, String> getFields() {
		return fields;
	}

	public void setFields(Map<String, String> fields) {
		this.fields = fields;
	}

	@Override
	public QMQuickEvent getQMQuickEvent() {
		return qmQuickEvent;
	}
	
	public int getListItemIndex() {
		return listItemIndex;
	}
	
	public void setListItemIndex(int listItemIndex)
	{
		this.listItemIndex = listItemIndex;
	}
	
	public boolean isListItem() {
		return (listItemIndex > -1);
	}
	
	/**
	 * Seeds intent extras with this component's id and the event's app id under fixed keys.
	 */
	protected Bundle createBaseIntentBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("component_id", getComponentId()); 
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
		return bundle;
	}
	
	@Override
	public String getField(String key) {
		// Returns "" only when the whole map is null; a key missing from an existing map gives
		// null.
		return fields != null ? fields.get(key) : "";
	}
	
	@Override
	public boolean isConfigured() {
		return !componentId.equals(getDefaultName());
	}
	
	@Override
	public boolean isAvailable() {
		return isConfigured() && isVisible();
	}
	
	@Override
	public boolean isPubliclyAvailable() {
		// A visible, configured component that requires login reads as not publicly available
		// until a user logs in.
		return isAvailable() && !isLoginRequired();
	}
	
	
	@Override
	public boolean isAllowedAccess() {
		// Grants access by default.
		return true;
	}
		
    @Override
	public DialogFragment getNoAccessDialogFragment(Context context) {
    	
    	Localer localer = getLocaler();
    	String componentTitle = getTitle();
        // Both alert strings receive the component's resolved title as an argument.
        String title = localer.getString(L.ALERT_NO_ACCESS_TITLE, componentTitle);
        String message = localer.getString(L.ALERT_NO_ACCESS_MESSAGE, componentTitle);
        	
		return QMAlertDialogFragment.newInstance(DIALOG_NO_ACCESS_ALERT, null, 
				title, message, localer.getString(L.BUTTON_OK), null);
	}
	
	
	private String getDefaultName() {
		return "default_"+this.hashCode();
	}
    
	public Localer getLocaler() {
		return qmQuickEvent.getLocaler();
	}
	
	protected QMGraphicsHelper getGraphicsHelper() {
		return graphicsHelper;
	}
	
	@Override
	public Drawable getPlaceholderDrawable(Context context) {
		// Unlike getIcon(Context), no fallback resource id is passed here.
		Drawable backgroundDrawable = graphicsHelper.getDrawable(context, getIcon(), qmQuickEvent);
		return backgroundDrawable;
	}
	
	protected QMDatabaseManager getDatabaseManager() {
		// Each call goes through the accessor built from the event in the constructor.
		return databaseManagerAccessor.getDBManager();
	}
	
	@Override
	public QMSocialListLoaderProvider getSocialListLoaderProvider() {
		return null;
	}
	
	@Override
	public boolean isSocialEnabled() {
		return false;
	}
	
	
	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor c) {
		return null;
	}
	
	@Override
	public QMObject getDetailObject(String id) {
		return null;
	}
}
