/*
 * Declares what every application component must provide: lifecycle hooks, configuration
 * properties, availability checks, and builders for the intents, fragments, dialogs, list
 * providers and drawables the UI uses to show it. In QMComponentBase, setup runs inside the
 * constructor and onPostSetup runs later to create missing dependent components, so setup always
 * comes first. The status checks build on each other there: configured and visible makes a
 * component available, and available without a pending login makes it publicly available.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.event.QMListItem;

import java.util.ArrayList;

/**
 * A component in the application.
 */
public interface QMComponent {

	// Lifecycle
	public void setup(Context context);
	/**
	 * Runs after setup; the base class uses it to create and register dependent components the
	 * event does not yet hold.
	 */
	public void onPostSetup(Context context);
	public void tearDown();
	
	// Basic Properties
	public QMQuickEvent getQMQuickEvent();
	public String getName ();
	public String getAnalyticsName();
	public boolean isVisible();
	/**
	 * In the base class this is true only while no user is logged in, so the answer can change
	 * over the session.
	 */
	public boolean isLoginRequired();
	public boolean isSocialEnabled();
	public String getField(String key);
	public String getComponentId();
	
	public String getKey();
    
	// Basic Status/Validation Methods
	public boolean isAvailable();
	/**
	 * In the base class a component stays unconfigured until its hash-based default id is
	 * replaced.
	 */
	public boolean isConfigured();	
	public boolean isPubliclyAvailable();
	public boolean isAllowedAccess();	
	
	// UI Properties Display
	public String getTitle();
	public String getSubtitle();
	public String getUrl();
	public String getIcon();
	public Drawable getIcon(Context context);
	public String getVersion();
	
	public DialogFragment getNoAccessDialogFragment(Context context);
	
	public Intent getMainViewIntent(Context context);
	public QMFragment getMainFragment(Bundle intentBundle);
	
    public Intent getSearchIntent(Context context);
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor c);
    public Intent getDetailIntent(Context context, QMObject eo);
    public QMFragment getDetailFragment(Context context, QMObject eo);
	public QMDetailViewFragmentHelper getDetailFragmentInterface();
    public QMObject getDetailObject(String id);
    public QMStandardListProvider getListFragmentInterface();
    
    
    // Placeholder Drawable
    public Drawable getPlaceholderDrawable(Context context);
    
    // Convenience Methods
    public ArrayList<QMComponentBase> getComponentListItems();
    public ArrayList<QMListItem> getComponentGeneralListItems();
    public QMSocialListLoaderProvider getSocialListLoaderProvider();
    public void refresh();
    public void refresh(QMCallback qmCallback);
    

}
