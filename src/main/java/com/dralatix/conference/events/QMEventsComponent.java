/*
 * Acts as the conference sessions component: it builds the intents and fragments for the session
 * list, detail and search screens, feeds the list from an event DAO, turns beacon sightings into
 * session check-in events and caches whether each session is in the user's schedule. setup creates
 * mEventDAO, so it must run (or setEventDAO be called) before any list, beacon or schedule-status
 * method. getMainFragment records the track id from its arguments, and getListData, getListAdapter
 * and getSearchIntent later read it, so a track-scoped list and search follow from the last
 * fragment created. Schedule status lookups go through a bounded, access-ordered cache that falls
 * back to the my-schedule DAO on a miss.
 */
package com.dralatix.conference.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.beacons.service.SessionCheckInEvent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.QMSessionSocialListFragment;
import com.dralatix.conference.events.view.details.EventDetailViewFragmentHelper;
import com.dralatix.conference.events.view.details.EventDetailsFragment;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The same instance serves as list provider, social loader provider, beacon source and schedule
 * status provider; getListFragmentInterface and getSocialListLoaderProvider both return this.
 */
public class QMEventsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>,
        QMSocialListLoaderProvider, BeaconsComponent, QMMyScheduleStatusProvider{

    public static final String COMPONENT_NAME = "Events";
    private static final String COMPONENT_KEY = "events";

    public QMEventsComponent(Context context, QMQuickEvent event, Injector injector) {
		super(context, event, injector);
	}

	public static String getComponentName(){
        return COMPONENT_NAME;
    }

    @Override
    public void setup(Context context) {
        // Every DAO-backed method below (list data, adapter, beacon check-in) reads this field, so
        // it stays null until setup or setEventDAO runs.
        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(),
                                         getQMQuickEvent().getQMEventLocaleManager(),
                                         getDatabaseManager(),
                                         getQMQuickEvent());
	}
	
	public static String getComponentKey(){
		return COMPONENT_KEY;
	}

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // A new set is built on each call, so a caller changing it does not affect later calls.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMDocumentsComponent.getComponentKey());
        dependentComponents.add(QMLogonComponent.getComponentKey());
        dependentComponents.add(QMMyNotesComponent.getComponentKey());
        dependentComponents.add(QMMyScheduleComponent.getComponentKey());
        dependentComponents.add(QMSessionQAComponent.getComponentKey());
        dependentComponents.add(QMSpeakersComponent.getComponentKey());
        dependentComponents.add(QMSurveysComponent.getComponentKey());
        dependentComponents.add(QMVenuesComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {
        // Only logs a warning; no data is reloaded.
        QL.with(getQMQuickEvent().getQMContext(),this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        // Logs the same warning and never invokes the callback, so a caller waiting on it gets no
        // completion signal.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }
	
	/**
	 * Track filter shared by the list, adapter and search intent; null or empty means all events.
	 * getMainFragment overwrites it, so the most recently created main fragment decides the
	 * filter.
	 */
	private String mTrackId;

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // The object argument is not used; the row to show is added as the "ID" extra by
        // getOnListItemClickedIntent.
        Intent intent = new Intent(context, EventDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", this.getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        QMFragment detailViewFragment = new EventDetailsFragment();
        // A non-null context is cast to Activity, so any other Context type throws
        // ClassCastException; the launching intent's extras, including "ID", become the fragment
        // arguments.
        if(context != null) {
            detailViewFragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return detailViewFragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", this.getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle fragmentArguments) {
        // An empty bundle lets the track lookup yield null and still carries the component id and
        // app id to the fragment.
        if(fragmentArguments == null){
            fragmentArguments = new Bundle();
        }
        // Assigned even when the key is absent, so opening an unfiltered list clears a track set
        // by an earlier call.
        mTrackId = fragmentArguments.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
        fragmentArguments.putString("component_id", getComponentId());
        fragmentArguments.putString("snapEventAppId", this.getQMQuickEvent().getAppId());

        QMSessionSocialListFragment eventsSocialListFragment = new QMSessionSocialListFragment();
        // The fragment calls back into this component to load likes and comments.
        eventsSocialListFragment.setQMSocialListLoaderProvider(this);
        eventsSocialListFragment.setArguments(fragmentArguments);
        return eventsSocialListFragment;
    }

    @Override
	public Intent getSearchIntent(Context context){
        Intent intent = new Intent(context, EventSearchActivity.class);
        Bundle bundle = new Bundle();
        
        // The track is forwarded only when set, so search stays scoped to the same track as the
        // list.
        if (!TextUtility.isEmpty(mTrackId))
            bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, mTrackId);
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", this.getQMQuickEvent().getAppId());
        
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
	}
	


    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // Example: with mTrackId "T1" the cursor comes from getEventTrackEvents("T1"); with null
        // or "" it comes from getListingData().
        if (TextUtility.isEmpty(mTrackId)) {
            return mEventDAO.getListingData();
        } else {
            return mEventDAO.getEventTrackEvents(mTrackId);
        }
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor listData) {
        QMQuickEvent application = getQMQuickEvent();
        QMStyleSheet styleSheet = application.getStyleSheet();
        // The adapter shares this component's DAO and also receives the track id.
        EventsWidgetCursorAdapter adapter = new EventsWidgetCursorAdapter(context, listData, application, styleSheet, mEventDAO, QMEventWidget.EventWidgetViewType.LIST,true);
        adapter.setTrackId(mTrackId);
        return adapter;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position,
             long id, Cursor cursor) {
            // id is the clicked row id; putExtras merges it under "ID" alongside the component id,
            // title and app id set by getDetailIntent.
            Intent intent = getDetailIntent(context, null);
            Bundle extras = new Bundle();
            extras.putLong("ID", id);
            intent.putExtras(extras);
            return intent;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor listData) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
       
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
            Cursor listData) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor listData) {
        boolean result = false;

        switch (item.getItemId()) {
            // The search item is only reported as handled here; no search intent is started by
            // this method. Any other item returns false.
            case R.id.search:
                result = true;
                break;
        }

        return result;
    }
    
    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // Shown for an empty list, localized with the component title as its argument.
        return getLocaler().getString(L.LABEL_EMPTY_EVENTS_TITLE, getTitle());
    }
    
    @Override
    public String getListTitle(Context context) {
        return null;
    }
    
    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_events;
    }
   
    
    public EventDAO getEventDAO(){
    	return mEventDAO;
    }
    
    /**
     * Replaces the DAO used by every later query, beacon lookup and adapter this component
     * creates.
     */
    protected void setEventDAO(EventDAO eventDAO){
    	mEventDAO = eventDAO;
    }
    
    private EventDAO mEventDAO;
    
	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}

	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		// A new helper is created on each call.
		return new EventDetailViewFragmentHelper(getQMQuickEvent(),this);
	}
	
	public QMSocialComponent getSocialComponent(){
		// Looks the component up by key; returns null when none is registered, and the cast throws
		// if another type is stored under that key.
		return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
	}

	@Override
	public String getTargetComponentName() {
		return QMEventsComponent.getComponentName();
	}

	@Override
	public QMSocialListLoaderHelper getSocialListLoaderHelper() {
		return new QMSocialListLoaderHelper(this);
	}

	@Override
	public QMSocialListLoaderProvider getSocialListLoaderProvider() {
		return this;
	}
	
	@Override
    public boolean isSocialEnabled(){
    	// True only when the social component exists and session likes or session comments are
    	// enabled.
    	return getSocialComponent() != null && (getSocialComponent().isSessionLikesEnabled() || getSocialComponent().isSessionCommentsEnabled());
    }


    /**
     * Attempt to get the beacon for an event.
     * @param context The context to get resources.
     * @param beaconComponent The enclosing component.
     *
     * @return A valid beacon or null if there is no beacon.
     */
    @Override
    public BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beaconComponent, String eventId, QMComponentNavigator actionCallback) {
        if (beaconComponent == null) {
            return null;
        }

        // Each failed condition below returns null: beacon check-in enabled, session check-in
        // component registered, an attendee id present, check-in enabled for this event, and a
        // non-empty check-in code.
        if (beaconComponent.isCheckInEnabled()) {
            // Get the session checkin component.
            QMSessionCheckInComponent sessionCheckIn = (QMSessionCheckInComponent) getQMQuickEvent().getQMComponentsByKey()
                                                                                                    .get(QMSessionCheckInComponent.getComponentKey());
            if (sessionCheckIn == null) {
                return null;
            }

            String userId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
            if (TextUtils.isEmpty(userId)) {
                // There is no user logged in, so we will have no chance of getting a beacon.
                return null;
            }

            if (mEventDAO.isCheckInEnabled(eventId)) {
                String checkInCode = mEventDAO.getCheckInCode(eventId);
                if (TextUtils.isEmpty(checkInCode)) {
                    return null;
                }

                // Loads the check-in record for this event and attendee; exists() is true when the
                // user has already checked in.
                QMMySessionCheckIn checkIn = sessionCheckIn.getMySessionCheckInDAO().init(eventId, userId);

                SessionCheckInEvent beaconEvent = new SessionCheckInEvent(checkInCode);

                if (checkIn.exists()) {
                    // If the user has already checked in, we will ignore this beacon permanently.
                    beaconEvent.setIgnorePermanently(true);
                }
                // The record is only read for exists(), so it is invalidated before building the
                // rest of the event.
                checkIn.invalidate();

                beaconEvent.setTargetObjectId(eventId);

                // The follow-up message is set only when the event row exists; otherwise the
                // beacon event carries none.
                QMEvent event = mEventDAO.init(eventId);
                if (event.exists()) {
                    String followUpMessage = getLocaler().getString(L.LABEL_SESSION_CHECK_IN_FOLLOW_UP_MESSAGE, event.getTitle(), getName());
                    beaconEvent.setFollowUpMessage(followUpMessage);
                }

                return beaconEvent;
            }
        }

        return null;
    }


    /**
     * Cache capacity; removeEldestEntry drops one entry as soon as a put brings the size to 101.
     */
    private final int maxEntries = 100;
    /**
     * Access order is on (third constructor argument true), so get() moves an entry to the end and
     * eviction removes the least recently used event id. Example: after 100 cached ids, a lookup
     * of a 101st id loads it and evicts the id untouched longest, which is reloaded from the DAO
     * on its next lookup.
     */
    private final LinkedHashMap<String, QMMyScheduleStatus> qmMyScheduleStatusHashMap = new LinkedHashMap<String, QMMyScheduleStatus>(14, 0.7f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, QMMyScheduleStatus> eldest) {
            return size() > maxEntries;
        }
    };

    @Override
    public boolean isEventInMySchedule(String eventID) {

        // Goes through the cache, so this call also loads and caches the status on a miss.
        QMMyScheduleStatus statusDto = getMyScheduleStatusObject(eventID);

        return statusDto.getIsInMySchedule();
    }

    /**
     * Gets the MyScheduleStatus object for this event id.  Yes this method causes a side effect and adds the ms_status object to this cached hashmap if no entry exists already from the DB.
     * @param eventID - the event id to the query the hashmap versus the cached values or the DB.
     * @return Returns the QMMyScheduleStatus object for the particular eventID.
     */
    @Override
    public QMMyScheduleStatus getMyScheduleStatusObject(String eventID) {
        // On this access-ordered map a hit also marks the entry as most recently used.
        QMMyScheduleStatus statusDto = qmMyScheduleStatusHashMap.get(eventID);

        // On a miss the status defaults to false; when the my-schedule component is absent or
        // unavailable, false is cached and kept until setIsInMySchedule changes it or the entry is
        // evicted.
        if(statusDto == null){
            boolean result = false;
            QMMyScheduleComponent qmMyScheduleComponent = ((QMMyScheduleComponent) getQMQuickEvent().getQMComponentsByKey().get(QMMyScheduleComponent.getComponentKey()));

            if(qmMyScheduleComponent != null && qmMyScheduleComponent.isAvailable()){
                MyScheduleDAO schedDao = qmMyScheduleComponent.getMyScheduleDAO();

                // Queries by event id and the current attendee id; a found row means the event is
                // in that user's schedule. The cache key is the event id alone.
                QMMySchedule schedObject = schedDao.init(eventID, getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                if(schedObject.exists())
                    result = true;
                // Only existence is needed, so the record is invalidated right after the check.
                schedObject.invalidate();
            }
            statusDto = new QMMyScheduleStatus(eventID, result);
            qmMyScheduleStatusHashMap.put(eventID, statusDto);
        }
        return statusDto;
    }


    /**
     * Updating a QMMyScheduleStatus objet with an updated status as to whether the given event is in a user's schedule.
     * @param eventID - the event being updated
     * @param isInMySchedule - indicating whether the event is in a user's my schedule.
     */

    @Override
    public void setIsInMySchedule(String eventID, boolean isInMySchedule) {
        // Loads the status if it is not cached, then changes the cached object in place; nothing
        // is written to the database here, so after eviction the next lookup reflects the DAO
        // again.
        QMMyScheduleStatus ms_status = getMyScheduleStatusObject(eventID);
        ms_status.setIsInMySchedule(isInMySchedule);
    }

}
