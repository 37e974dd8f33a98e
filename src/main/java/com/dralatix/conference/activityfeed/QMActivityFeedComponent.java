/*
 * Defines the "activityfeed" component, which builds its DAO in setup and opens an activity-feed
 * list screen. It declares the announcements, events, gallery and twitter components as
 * dependencies. Per-source config fields decide which of those components feed into the list. It
 * has no detail or search views, and refresh and teardown do nothing.
 */
package com.dralatix.conference.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.activityfeed.dao.ActivityFeedDAO;
import com.dralatix.conference.activityfeed.dao.ActivityFeedDAOImpl;
import com.dralatix.conference.activityfeed.view.ActivityFeedFragmentActivity;
import com.dralatix.conference.activityfeed.view.ActivityFeedListFragment;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMActivityFeedComponent extends QMComponentBase {

    /**
     * The first two are the component's identity; the four feed keys name the config fields read
     * by getActivityFeedComponentsKeyList.
     */
    private static final String COMPONENT_KEY = "activityfeed";
    private static final String COMPONENT_NAME = "ActivityFeed";
    private static final String FEED_ANNOUNCEMENT_KEY = "announcements";
    private static final String FEED_GALLERY_KEY = "gallery";
    private static final String FEED_TWITTER_KEY = "twitter";
    private static final String FEED_EVENTS_KEY = "events";

    /**
     * Null until setup runs, so getActivityFeedDAO returns null before then.
     */
    private ActivityFeedDAO activityFeedDAO;

    public QMActivityFeedComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public ActivityFeedDAO getActivityFeedDAO() {
        return activityFeedDAO;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        // The DAO uses the event's own context, locale manager and database manager.
        activityFeedDAO = new ActivityFeedDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
    }

    /**
     * Returns a new set on each call with the four source components this feed depends on.
     */
    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMAnnouncementsComponent.getComponentKey());
        dependentComponents.add(QMEventsComponent.getComponentKey());
        dependentComponents.add(QMGalleryComponent.getComponentKey());
        dependentComponents.add(QMTwitterComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    /**
     * There is no detail screen; null is returned after a debug log.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject){
        QL.with(getQMQuickEvent().getQMContext(), this).d("No Detail for Activity feed");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).d("No Detail for Activity feed");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context){
        Intent i = new Intent(context, ActivityFeedFragmentActivity.class);
        i.putExtra("component_id", getComponentId());
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return i;
    }
    /**
     * A null bundle gets a new one; a supplied bundle is changed in place with the component id
     * and app id.
     */
    @Override
    public QMFragment getMainFragment(Bundle frgArg){
        Bundle b = frgArg;
        if(b == null){
            b = new Bundle();
        }
        b.putString("component_id", getComponentId());
        b.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = (QMFragment) ActivityFeedListFragment.newInstance(b);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context){
        QL.with(getQMQuickEvent().getQMContext(), this).d("No Search for Activity feed");
        return null;
    }

    /**
     * Adds a source only when its field is exactly "true", in the fixed order announcements,
     * gallery, twitter, events. For example, announcements="true" and twitter="TRUE" give only the
     * announcements key; no matching fields give an empty list.
     */
    public ArrayList<String> getActivityFeedComponentsKeyList(){
        ArrayList<String> list = new ArrayList<String>();
        if((getField(FEED_ANNOUNCEMENT_KEY) != null) && (getField(FEED_ANNOUNCEMENT_KEY).equals("true"))){
            list.add(QMAnnouncementsComponent.getComponentKey());
        }
        if((getField(FEED_GALLERY_KEY) != null) && (getField(FEED_GALLERY_KEY).equals("true"))){
            list.add(QMGalleryComponent.getComponentKey());
        }
        if((getField(FEED_TWITTER_KEY) != null) && (getField(FEED_TWITTER_KEY).equals("true"))){
            list.add(QMTwitterComponent.getComponentKey());
        }
        if((getField(FEED_EVENTS_KEY) != null) && (getField(FEED_EVENTS_KEY).equals("true"))){
            list.add(QMEventsComponent.getComponentKey());
        }
        return list;
    }
}
