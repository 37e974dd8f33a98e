/*
 * Registers universal search as a component of a quick event that has no data of its own, so
 * setup, teardown and both refresh variants do nothing, and the detail and search hooks return
 * null. Its main view is either a list activity or a UniversalSearchFragment, and both receive the
 * component id and the event app id under "component_id" and "snapEventAppId". It declares the
 * attendee, document, event, exhibitor and speaker components as dependencies.
 * isComponentSearchable decides, per component name, whether that component's results may be shown
 * under its login rules.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMSearchComponent extends QMComponentBase {

    public static final String COMPONENT_NAME = "Search";
    private static final String COMPONENT_KEY = "search";

    public QMSearchComponent(Context context, QMQuickEvent quickEvent, Injector dependencyGraph) {
        super(context, quickEvent, dependencyGraph);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // A new set is built on every call with the keys of the five content components search
        // depends on; the HashSet drops a key if two getComponentKey calls return the same one.
        Set<String> setOfDependentComponents = new HashSet<String>();
        setOfDependentComponents.add(QMAttendeesComponent.getComponentKey());
        setOfDependentComponents.add(QMDocumentsComponent.getComponentKey());
        setOfDependentComponents.add(QMEventsComponent.getComponentKey());
        setOfDependentComponents.add(QMExhibitorsComponent.getComponentKey());
        setOfDependentComponents.add(QMSpeakersComponent.getComponentKey());
        return setOfDependentComponents;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject item) {
        // Logs a warning and returns null, so callers must handle a null intent; search rows open
        // the detail screen of their own component instead.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail Intent for Search is currently unsupported. ");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject item) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Search is currently unsupported. ");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // These extras match the ones getMainFragment puts in its bundle, so the activity path and
        // the fragment path get the same component id and app id.
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced so callers may pass none; a non-null bundle is changed in
        // place, and any existing component_id or snapEventAppId entry is overwritten.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = UniversalSearchFragment.newInstance(bundle);
        return frag;

    }

    @Override
    public Intent getSearchIntent(Context context) {
        //search has no content of its own to search
        return null;
    }

    /**
     * True only when a component with exactly this name exists and it either needs no login or a
     * user is logged in; an unknown name gives false. The lookup is by name, not by key.
     */
    public boolean isComponentSearchable(String compName){
        QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(compName);
        return comp != null && (!comp.isLoginRequired() || getQMQuickEvent().getQMUserManager().getUserLoggedIn());
    }
}
