/*
 * Serves the signed-in user's own profile screen and passes profile edits on to a network helper.
 * onPostSetup looks up the attendees component in the event's component map, takes its attendee
 * DAO, builds a SettingsNetworkHelperImpl from it and the user manager, and has the injector fill
 * that helper. The save, upload and remove methods only delegate to that helper, so they need
 * onPostSetup or setSettingsNetworkHelper to have run first. The detail and main-view entry points
 * all open MyProfileDetailsFragmentActivity or MyProfileDetailsFragment with the component id and
 * app id, and search is not offered.
 */
package com.dralatix.conference.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.settings.service.SettingsNetworkHelper;
import com.dralatix.conference.settings.service.SettingsNetworkHelperImpl;
import com.dralatix.conference.settings.view.MyProfileViewFragmentHelper;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragment;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMSettingsComponent extends QMComponentBase {

    public static final String COMPONENT_NAME = "Settings";
    private static final String COMPONENT_KEY = "settings";

    /**
     * Null until onPostSetup or setSettingsNetworkHelper assigns it; the three profile methods
     * below throw NullPointerException if called earlier.
     */
    private SettingsNetworkHelper mNetworkHelper;
    private AttendeeDAO mAttendeeDAO;

    public QMSettingsComponent(Context context, QMQuickEvent qmQuickEvent, Injector newInjector) {
        super(context, qmQuickEvent, newInjector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {

    }

    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
        // The attendees component is not null-checked here, so it must already be registered under
        // its key; getDependentComponentKeys names it for that reason.
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        mAttendeeDAO = attendeesComponent.getQPAttendeeDAO();
        QMUserManager userManager = getQMQuickEvent().getQMUserManager();

        mNetworkHelper = new SettingsNetworkHelperImpl(
                getQMQuickEvent(),
                userManager,
                mAttendeeDAO
        );

        // Fills the helper's @Inject networkManager field, which every request the helper sends
        // uses; skipping this leaves it null.
        getInjector().inject(mNetworkHelper);
    }

    @Override
    public void tearDown() {

    }

    @Override
    protected Set<String> getDependentComponentKeys(){
        // A new set is built on each call, holding the single attendees key.
        Set<String> setOfDependentComponents = new HashSet<>();
        setOfDependentComponents.add(QMAttendeesComponent.getComponentKey());
        return setOfDependentComponents;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback){

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // qmObject is ignored: the detail view is always the current user's own profile.
        Intent si = new Intent(context, MyProfileDetailsFragmentActivity.class);
        si.putExtra("component_id", this.getComponentId());
        si.putExtra("activity_title", this.getTitle());
        si.putExtra("snapEventAppId",  getQMQuickEvent().getAppId());
        return si;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // With a null context the fragment gets a null bundle; otherwise context must be an
        // Activity, or the cast throws ClassCastException, and its intent extras, such as those
        // set by getDetailIntent, pass to the fragment.
        Bundle bundle = null;
        if(context != null){
            bundle = ((Activity)context).getIntent().getExtras();
        }
        QMFragment myProfileDetailsFragment = MyProfileDetailsFragment.newInstance(bundle);
        return myProfileDetailsFragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent si = new Intent(context, MyProfileDetailsFragmentActivity.class);
        si.putExtra("component_id", this.getComponentId());
        si.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        String title = getTitle();

        // activity_title is set only as a fallback, and unlike getDetailIntent the configured
        // title is never put. For example, an empty title or the "***NO_KEY_DEFINED***"
        // placeholder becomes the localized My Profile label, while "Account" adds no title extra
        // at all.
        if (TextUtility.isEmpty(title) || "***NO_KEY_DEFINED***".equals(title)) {
            si.putExtra("activity_title", getLocaler().getString(L.LABEL_MY_PROFILE_TITLE));
        }

        return si;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // A null args is replaced so the puts below cannot fail; a non-null bundle from the caller
        // is modified in place.
        if(args == null)
            args = new Bundle();
        args.putString("component_id", this.getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment mainFragment = MyProfileDetailsFragment.newInstance(args);
        return mainFragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Only logs a debug message; callers get null and must handle having no search screen.
        QL.with(getQMQuickEvent().getQMContext(), this).d("No Search for Settings");
        return null;
    }

    public void saveMyProfile(QMCallback<Boolean> completionCallback,
                              Map<String, String> myProfileInfo,
                              QMCallback<Integer> progressCallback) {
        mNetworkHelper.saveMyProfile(completionCallback, myProfileInfo, progressCallback);
    }

    public void updateMyProfilePhoto(QMCallback<String> completionCallback,
                                     Context context,
                                     String uploadUrl,
                                     byte[] imageData,
                                     Map<String, String> params,
                                     QMCallback<Integer> progressCallback) {
        mNetworkHelper.uploadMyProfilePhoto(completionCallback, context, uploadUrl, imageData, params, progressCallback);
    }

    public void removeMyProfilePhoto(QMCallback<Boolean> completionCallback,
                                     QMCallback<Integer> progressCallback) {
        mNetworkHelper.removeMyProfilePhoto(completionCallback, progressCallback);
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Both components are looked up again on every call, and a new helper is returned each
        // time.
        QMLikeMindedComponent likeMindedComponent = (QMLikeMindedComponent) getQMQuickEvent().getQMComponentsByKey().get(QMLikeMindedComponent.getComponentKey());
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        QMUserManager userManager = getQMQuickEvent().getQMUserManager();
        return new MyProfileViewFragmentHelper(getQMQuickEvent(),
                this,
                attendeesComponent,
                likeMindedComponent,
                userManager);
    }

    /**
     * Replaces the helper built in onPostSetup; if this is called before onPostSetup, onPostSetup
     * overwrites the value.
     */
    public void setSettingsNetworkHelper(SettingsNetworkHelper settingsHelper) {
        mNetworkHelper = settingsHelper;
    }

    public String getPhotoUploadURL() {
        QMAttendeesComponent attendeeComp = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        // Returns an empty string instead of throwing when no attendees component is registered.
        return attendeeComp != null ? attendeeComp.getPhotoUploadURL() : "";
    }
}
