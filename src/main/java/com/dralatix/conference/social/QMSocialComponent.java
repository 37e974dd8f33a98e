/*
 * Provides likes, comments and flagging for other components' objects. Each feature is enabled
 * only when the component is configured, a user is logged in and the feature's configuration field
 * is the string "true". All network work is delegated to a QMSocialNetworkHelper, which is created
 * in setup or supplied through setNetworkHelper, so the delegating methods need one of those to
 * have run first. The component also acts as the list provider for QMStandardListFragmentActivity:
 * intents carry a fragment tag, and setCurrentFragmentTag records the tag, component and object
 * that getListData and getListAdapter then branch on, so one comments list or likers list is
 * shared state for the whole component. Event-bus subscriptions queue cache loading on a single
 * background thread, and a logout event purges the helper's cache.
 */
package com.dralatix.conference.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.social.adapter.SocialCommentsWidgetListAdapter;
import com.dralatix.conference.social.adapter.SocialLikesWidgetAdapter;
import com.dralatix.conference.social.event.QMSocialCommentsInitEvent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.social.service.QMSocialNetworkHelperImpl;
import com.dralatix.conference.social.view.QMSocialCommentPostActivity;
import com.dralatix.conference.social.view.QMSocialCommentsListFragment;
import com.dralatix.conference.social.view.QMSocialLikesListFragment;
import com.dralatix.conference.social.view.QMSocialListFragment;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.ArrayWidgetListLoaderHelper;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QMSocialComponent extends QMComponentBase implements QMStandardListProvider<QMWidgetListAdapter<QMObject>, ArrayList<QMObject>> {

    /**
     * Tag values written into the "fragmentTag" intent extra and read back by getMainFragment.
     * They are also compared against mCurrentFragment to choose between comment data and liker
     * data.
     */
    public static final String COMMENT_LIST_FRAGMENT = "commentsList";
    public static final String WHO_LIKED_LIST_FRAGMENT = "whoLikedList";

    /**
     * Configuration field keys read through getField. A feature counts as enabled only when its
     * value equals "true" exactly, compared case-sensitively, so "TRUE" or a missing field leaves
     * it off.
     */
    static final String EXHIBITOR_LIKES = "exhibitorLikes";
    static final String SESSION_LIKES = "sessionLikes";
    static final String PHOTO_LIKES = "photoLikes";
    static final String SPEAKER_LIKES = "speakerLikes";
    static final String PHOTO_COMMENTS = "photoComments";
    static final String SESSION_COMMENTS = "sessionComments";
    static final String SPEAKER_COMMENTS = "speakerComments";
    
	private static final String COMPONENT_NAME = "Like & Comment";
	private static final String COMPONENT_KEY = "social";
	private static final String ALLOW_EMOJI_STICKERS = "allowStickers";

    /**
     * Component name and object ID for the list currently being loaded. They are set only by
     * setCurrentFragmentTag and stay null until then, and getListData passes them straight to the
     * helper.
     */
    private String mCurrentComponent;
    private String mCurrentObject;
    /**
     * A single worker thread, so init tasks queued by the bus handlers run one at a time in the
     * order they were submitted. tearDown shuts it down, after which new submissions are rejected.
     */
    private ExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
	private QMSocialNetworkHelper mNetworkHelper;
    /**
     * Starts as an empty string rather than null, so the equals calls in getListData and
     * getListAdapter work before setCurrentFragmentTag runs. An empty tag selects the likers
     * branch.
     */
    private String mCurrentFragment = "";

	public QMSocialComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
		super(context, quickEvent, injector);
	}

	public static String getComponentName(){
		return COMPONENT_NAME;
	}

	public static String getComponentKey(){
		return COMPONENT_KEY;
	}
	
	/**
	 * Each of the seven like and comment checks is re-evaluated on every call and short-circuits
	 * in the same order: configuration, then login, then the flag. Because of that, logging out
	 * turns every feature off at once without any stored state changing.
	 */
	public boolean isPhotoLikesEnabled() {
		return isConfigured() 
                && getQMQuickEvent().getQMUserManager().getUserLoggedIn()
                && TextUtils.equals(getField(PHOTO_LIKES), "true");
	}
	
	public boolean isSessionLikesEnabled() {
		return isConfigured() 
                && getQMQuickEvent().getQMUserManager().getUserLoggedIn()
                && TextUtils.equals(getField(SESSION_LIKES), "true");
	}
	
	public boolean isSpeakerLikesEnabled() {
		return isConfigured()
                && getQMQuickEvent().getQMUserManager().getUserLoggedIn() 
                && TextUtils.equals(getField(SPEAKER_LIKES), "true");
	}
	
	public boolean isExhibitorLikesEnabled() {
		return isConfigured()
                && getQMQuickEvent().getQMUserManager().getUserLoggedIn() 
                && TextUtils.equals(getField(EXHIBITOR_LIKES), "true");
	}

	public boolean isPhotoCommentsEnabled() {
		return isConfigured() 
                && getQMQuickEvent().getQMUserManager().getUserLoggedIn()
                && TextUtils.equals(getField(PHOTO_COMMENTS), "true");
	}

	public boolean isSessionCommentsEnabled() {
		return isConfigured() 
                && getQMQuickEvent().getQMUserManager().getUserLoggedIn() 
                && TextUtils.equals(getField(SESSION_COMMENTS), "true");
	}

	public boolean isSpeakerCommentsEnabled() {
		return isConfigured() 
                && getQMQuickEvent().getQMUserManager().getUserLoggedIn()
                && TextUtils.equals(getField(SPEAKER_COMMENTS), "true");
	}

    /**
     * Unlike the like and comment checks, the sticker flag ignores configuration and login state
     * and reads only the field.
     */
    public boolean allowQMEmojiStickers() {
        return TextUtils.equals(getField(ALLOW_EMOJI_STICKERS), "true");
    }
	
	@Override
	public void setup(Context applicationContext) {
        // Registering makes the three @Subscribe handlers below receive bus events. tearDown
        // undoes this, so setup and tearDown must be paired.
        QMEventBus.getInstance().register(this);

        // The helper receives this component and the application context. Its injected
        // dependencies are filled in only by the inject call that follows, so it must not be used
        // between these two lines.
        mNetworkHelper = new QMSocialNetworkHelperImpl(getQMQuickEvent(), this, applicationContext);
        getInjector().inject(mNetworkHelper);
	}

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Declares the gallery and attendees components as dependencies. getListData and
        // getListAdapter look up the attendees component by key and cast it without a null check,
        // so they rely on it being registered.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMGalleryComponent.getComponentKey());
        dependentComponents.add(QMAttendeesComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
	public void tearDown() {
        // The cache is purged before unregistering and shutting down. shutdown lets already-queued
        // init tasks finish but accepts no new ones.
        mNetworkHelper.purgeCache();
        QMEventBus.getInstance().unregister(this);
        executorService.shutdown();
	}

	@Override
	public void refresh() {
		// Both refresh overloads only log a warning, and the callback variant never invokes its
		// callback.
		QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Social Component");
	}

    @Override
    public void refresh(QMCallback callback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Social Component");
    }

	@Override
	public Intent getDetailIntent(Context context, QMObject itemObject) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("Detail Intent is currently unsupported.");
		return null;
	}

    @Override
    public QMFragment getDetailFragment(Context context, QMObject itemObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment is currently unsupported.");
        return null;
    }

	/**
	 * Builds an intent for the standard list activity. The WHO_LIKED_LIST_FRAGMENT tag makes
	 * getMainFragment create the likes list for objectID within componentName.
	 */
	public Intent getWhoLikesIntent(Context context, String componentName, String objectID) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title",  getLocaler().getString(L.LABEL_TITLE_LIKES));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("ID", objectID);
        intent.putExtra("component_name", componentName);
        intent.putExtra("fragmentTag", WHO_LIKED_LIST_FRAGMENT);
		return intent;
	}

	/**
	 * A null comment or postID is replaced with an empty string, so the post activity always reads
	 * non-null extras. No fragment tag is needed because this intent targets a dedicated activity.
	 */
	public Intent getCommentPostIntent(Context context, String componentName, String objectID, String comment, String postID) {
		Intent intent = new Intent(context, QMSocialCommentPostActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", getLocaler().getString(L.LABEL_TITLE_COMMENT));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("ID", objectID);
        intent.putExtra("component_name", componentName);
        intent.putExtra(QMBundleKeys.SOCIAL_COMMENT_CONTENT, comment == null ? "" : comment);
        intent.putExtra(QMBundleKeys.SOCIAL_COMMENT_ID, postID == null ? "" : postID);
		return intent;
	}
	
	/**
	 * Same extras as the likes intent, but with the comments title, and the COMMENT_LIST_FRAGMENT
	 * tag routes getMainFragment to the comments list.
	 */
	public Intent getCommentsListViewIntent(Context context, String componentName, String objectID) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", getLocaler().getString(L.LABEL_TITLE_COMMENTS));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("ID", objectID);
        intent.putExtra("component_name", componentName);
        intent.putExtra("fragmentTag", COMMENT_LIST_FRAGMENT);
		return intent;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("Main View is currently unsupported.");
		return null;
	}

    @Override
    public QMFragment getMainFragment(Bundle fragmentArgs) {
        // Returns null when no arguments are given. A bundle without a "fragmentTag" string makes
        // the string switch throw a NullPointerException.
        QMSocialListFragment socialListFragment = null;

        if (fragmentArgs != null) {
            String fragmentTag = fragmentArgs.getString("fragmentTag");
            switch (fragmentTag) {
                case COMMENT_LIST_FRAGMENT:
                    socialListFragment = QMSocialCommentsListFragment.newInstance(fragmentArgs);
                    break;
                // Any tag other than the comment-list tag, unknown values included, falls through
                // to the likes list.
                case WHO_LIKED_LIST_FRAGMENT:
                default:
                    socialListFragment = QMSocialLikesListFragment.newInstance(fragmentArgs);
                    break;
            }
        }
        return socialListFragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent is currently unsupported");
        return null;
    }
    
    /**
     * Fills the social cache with the social status of the objects of the given component.
     * @param componentName Name of the target component
     * @param objectIDs IDs of the objects to load, or null
     * @return the social status objects provided by the network helper
     */
    public Map<String, QMSocialStatusObject> initSocialStatusForObjects(String componentName, String[] objectIDs) {
        return mNetworkHelper.initSocialStatusForObjects(componentName, objectIDs);
    }

    /**
     * Loads the comments for the given object, starting at offset and limited to limit entries.
     * @param componentName Name of the target component
     * @param objectID ID of the commented object
     * @return the comment objects provided by the network helper
     */
    public Map<String, QMSocialCommentObject> initCommentsForObject(String componentName, String objectID, int offset, int limit) {
        return mNetworkHelper.initCommentsForObject(componentName, objectID, offset, limit);
    }

    public Map<String, QMSocialStatusObject> getSocialStatusForComponent(String componentName) {
        return mNetworkHelper.getSocialStatusForComponent(componentName);
    }
    
    public QMSocialStatusObject getSocialStatusForResource(String componentName, String resourceID) {
    	return mNetworkHelper.getSocialStatusForResource(componentName, resourceID);
    }

    /**
     * Performs a social action (such as a like) on the given object.
     * @param componentName Name of the target component
     * @param targetObjectID Object ID for the what is being liked
     * @param actionToPerform What action is being performed
     * @param callback Async callback, most typically instantiated within an Activity for UI feedback
     */
    public void whatDoYouThinkOfThisResource(String componentName, String targetObjectID, QMSocialNetworkHelper.SocialAction actionToPerform, QMCallback<Boolean> callback) {
    	mNetworkHelper.whatDoYouThinkOfThisObject(componentName, targetObjectID, actionToPerform, callback);
    }

    /** Get all the attendeeIDs that have liked the provided targetObject
     * @param componentName Name of the target component
     * @param objectID Object ID for the what is being liked
     * @param callback Async callback, most typically instantiated within an Activity for UI feedback
     * @return the attendee IDs provided by the network helper
     */
    public List<String> getWhoLikes(String componentName, String objectID, QMCallback<List<String>> callback) {
        // No callback is required by this component, since getListData passes null and uses the
        // returned list directly. Both offset and limit are passed as 0.
        return mNetworkHelper.getWhoLikes(componentName, objectID, 0, 0, callback);
    }

    /** Performs a comment action on the provided targetObject
     * @param componentName Name of the target component
     * @param targetObjectID Object ID for the what is being commented
     * @param commentID ID of the comment the action applies to
     * @param commentText The text of the comment
     * @param actionToPerform What action is being performed
     * @param callback Async callback, most typically instantiated within an Activity for UI feedback
     */
    public void comment(String componentName, String targetObjectID, String commentID, String commentText, QMSocialNetworkHelper.SocialAction actionToPerform, QMCallback<Boolean> callback) {
        mNetworkHelper.commentThisObject(componentName, targetObjectID, commentID, commentText, actionToPerform, callback);
    }


    /**
     * Reports a comment on the target object through the helper's reportThisObject, with the same
     * callback convention as comment.
     */
    public void flag(String componentName, String targetObjectID, String commentObjectID, QMSocialNetworkHelper.SocialAction actionToPerform, QMCallback<Boolean> callback) {
        mNetworkHelper.reportThisObject(componentName, targetObjectID, commentObjectID, actionToPerform, callback);
    }

    public void setNetworkHelper(QMSocialNetworkHelper networkHelper){
        this.mNetworkHelper = networkHelper;
    }

	/**
	 * Component names are matched exactly and case-sensitively, so any other name yields false. A
	 * null name throws a NullPointerException in the switch.
	 */
	public boolean isLikesEnabledForComponent(String componentName) {
        boolean isLikesEnabled = false;
        switch (componentName) {
            case "Events":
                isLikesEnabled = isSessionLikesEnabled();
            break;
            case "Gallery":
                isLikesEnabled = isPhotoLikesEnabled();
            break;
            case "Speakers":
                isLikesEnabled = isSpeakerLikesEnabled();
            break;
            case "Exhibitors":
                isLikesEnabled = isExhibitorLikesEnabled();
            break;
        }
        return isLikesEnabled;
	}

	/**
	 * There is no "Exhibitors" case here, so exhibitor comments always report false even if a
	 * comment flag were configured.
	 */
	public boolean isCommentsEnabledForComponent(String componentName) {
        boolean isCommentsEnabled = false;
        switch (componentName) {
            case "Events":
                isCommentsEnabled =  isSessionCommentsEnabled();
            break;
            case "Gallery":
                isCommentsEnabled = isPhotoCommentsEnabled();
            break;
            case "Speakers":
                isCommentsEnabled = isSpeakerCommentsEnabled();
            break;
        }
        return isCommentsEnabled;
	}

    /**
     * Must be called before the list loads, because getListData and getListAdapter both branch on
     * this state. Changing it between those two calls would pair an adapter with the wrong kind of
     * data. A null fragmentTag would make their equals calls throw.
     */
    public void setCurrentFragmentTag(final String fragmentTag, String currentComponent, String currentObject) {
        mCurrentFragment = fragmentTag;
        mCurrentComponent = currentComponent;
        mCurrentObject = currentObject;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public ListAdapterLoaderHelper<QMWidgetListAdapter<QMObject>, ArrayList<QMObject>> getLoaderHelper() {
        return new ArrayWidgetListLoaderHelper<QMObject>(true);
    }

    @Override
    public ArrayList getListData(Context ctx) {
        ArrayList socialObjects;
        if (mCurrentFragment.equals(COMMENT_LIST_FRAGMENT)) {
            // Requests at most 100 comments starting at offset 0, so comments beyond the first 100
            // the helper returns are not shown. A null map yields an empty list.
            Map<String, QMSocialCommentObject> comments = initCommentsForObject(mCurrentComponent, mCurrentObject, 0, 100);
            if (comments != null) {
                socialObjects = new ArrayList<QMSocialCommentObject>(comments.values());
                // Ordering: comments with an empty time come first. Returning 1 when only c1 has a
                // time places c1 after c2. Timed comments are ordered newest first by swapping the
                // arguments to Long.compare. For example, with c1 at 10:00 and c2 at 11:00,
                // Long.compare(11:00, 10:00) is positive, so c1 sorts after c2. Unparseable times
                // become 0 and therefore sort after every parsed time that is later than the
                // epoch.
                Collections.sort(socialObjects, new Comparator<QMSocialCommentObject>() {
                    @Override
                    public int compare(QMSocialCommentObject c1, QMSocialCommentObject c2) {
                        if (TextUtility.isEmpty(c1.getTime()) && TextUtility.isEmpty(c2.getTime())) {
                            return 0;
                        } else if (!TextUtility.isEmpty(c1.getTime()) && TextUtility.isEmpty(c2.getTime())) {
                            return 1;
                        } else if (TextUtility.isEmpty(c1.getTime()) && !TextUtility.isEmpty(c2.getTime())) {
                            return -1;
                        } else {
                            return Long.compare(getUnixTimeOfComment(c2), getUnixTimeOfComment(c1));
                        }
                    }
                });
            } else {
                socialObjects = new ArrayList<QMSocialCommentObject>();
            }
        } else {
            // Takes the attendee DAO from the registered attendees component to turn liker IDs
            // into attendee records.
            QMAttendeesComponent qmAttendeesComponent = (QMAttendeesComponent)getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
            AttendeeDAO attendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();
            // Passing a null callback relies on the helper's synchronous return value. A null
            // result falls to the empty-list branch below.
            List<String> attendeeIds = getWhoLikes(mCurrentComponent, mCurrentObject, null);
            if (attendeeIds != null) {
                ArrayList<QMAttendee> attendees = new ArrayList<QMAttendee>();
                for (String id : attendeeIds) {
                    // Each ID is initialised through the DAO. Attendees that are not published are
                    // invalidated and excluded, so the list can be shorter than the ID list. A
                    // duplicate ID would produce a duplicate entry.
                    QMAttendee attendee = attendeeDAO.init(id);
                    if (attendee.getPublish()) {
                        attendees.add(attendee);
                    } else {
                        attendee.invalidate();
                    }
                }
                // Sorts by last name, then by first name when last names tie. Accents are stripped
                // and case is ignored, so "Émile" and "emile" compare as equal.
                Collections.sort(attendees, new Comparator<QMAttendee>() {
                    @Override
                    public int compare(QMAttendee c1, QMAttendee c2) {
                        int result = (TextUtility.removeAccents(c1.getLastName()).compareToIgnoreCase(TextUtility.removeAccents(c2.getLastName())));
                        if (result == 0) {
                            result = (TextUtility.removeAccents(c1.getFirstName()).compareToIgnoreCase(TextUtility.removeAccents(c2.getFirstName())));
                        }
                        return result;
                    }

                });
                socialObjects = attendees;
            } else {
                //create an empty list so the fragment's adapter doesn't return null.
                socialObjects = new ArrayList<QMSocialCommentObject>();
            }
        }
        return socialObjects;
    }

    @Override
    public QMWidgetListAdapter getListAdapter(Context ctx, ArrayList socialObject) {
        // The DAO is fetched in both branches but passed only to the comments adapter. The
        // attendees component must exist even when a likes list is shown.
        QMAttendeesComponent qmAttendeesComponent = (QMAttendeesComponent)getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        AttendeeDAO attendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();
        return mCurrentFragment.equals(COMMENT_LIST_FRAGMENT)
                ? new SocialCommentsWidgetListAdapter(ctx, socialObject, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), attendeeDAO)
                : new SocialLikesWidgetAdapter(ctx, socialObject, getQMQuickEvent(), getQMQuickEvent().getStyleSheet());
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, ArrayList socialObject) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, ArrayList socialObject) {

    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, ArrayList socialObject) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, ArrayList socialObject) {
        return false;
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
    }

    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return null;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, ArrayList object) {
        return null;
    }

    @Subscribe
    public void onSocialCommentsInitEvent(final QMSocialCommentsInitEvent event) {
        // Loading runs on the executor rather than the bus caller's thread. The returned map is
        // discarded, so the task is useful only for what the helper does while loading, such as
        // filling its cache.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                initCommentsForObject(event.componentName, event.objectId, 0, 100);
            }
        });
    }

    @Subscribe
    public void onSocialStatusInitEvent(final QMSocialStatusInitEvent event) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Invalidating and reloading happen in the same task, so a skipCache request
                // always clears the component's cache before its own reload. The single-thread
                // executor also keeps it ordered relative to other queued loads.
                if (event.skipCache) {
                    mNetworkHelper.invalidateCache(event.componentName);
                }
                // A null target ID passes a null array instead of a one-element array, which asks
                // for the whole component rather than one object.
                initSocialStatusForObjects(event.componentName, event.targetObjectId == null ? null : new String[] { event.targetObjectId });
            }
        });
    }

    @Subscribe
    public void onUserDidLogOutEvent(QMUserDidLogOutEvent event) {
        // Dropping the cache on logout keeps social status loaded for the previous session from
        // being served afterwards.
        mNetworkHelper.purgeCache();
    }

    /**
     * Parses the comment time with the pattern "yyyy-MM-dd'T'HH:mm:ssZ", where Z expects a numeric
     * offset such as +0000, and returns epoch milliseconds. A ParseException yields 0, which the
     * comment comparator treats as the oldest possible time.
     */
    public long getUnixTimeOfComment(QMSocialCommentObject c) {
        long unixTime = 0;
        try {
            Date unixTimeDate = DateTimeExtensions.parseFormattedDate(c.getTime(), "yyyy-MM-dd'T'HH:mm:ssZ");
            unixTime = unixTimeDate.getTime();
        } catch (ParseException e) {
            unixTime = 0;
        }
        return unixTime;
    }

}
