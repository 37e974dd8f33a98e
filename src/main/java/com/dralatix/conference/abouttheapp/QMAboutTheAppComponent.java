/*
 * Registers the "about-the-app" component, which shows its content in a web fragment with zooming
 * enabled. Opening it goes through AboutTheAppDetailsFragmentActivity, which asks this component
 * for its main fragment. It has no detail view or search, and its setup, teardown and refresh
 * methods do nothing.
 */
package com.dralatix.conference.abouttheapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.abouttheapp.view.AboutTheAppDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMAboutTheAppComponent extends QMComponentBase {
    private static final String COMPONENT_KEY = "about-the-app";
    private static final String COMPONENT_NAME = "About the App";

    public QMAboutTheAppComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void tearDown() {
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    /**
     * The component id and snap event app id travel as extras; the activity passes them back into
     * getMainFragment.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        Intent i = new Intent(context, AboutTheAppDetailsFragmentActivity.class);
        i.putExtra("component_id", getComponentId());
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return i;
    }


    /**
     * The caller's bundle is filled in place when one is given, so the caller's object also ends
     * up with these keys; null gets a fresh bundle.
     */
    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        Bundle b = bundle;
        if(b == null){
            b = new Bundle();
        }
        b.putString("component_id", getComponentId());
        b.putString("snapEventAppId", getQMQuickEvent().getAppId());
        // Turns on pinch zoom in the web view for this content.
        b.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, true);
        QMFragment al = QMWebFragment.newInstance(b);
        return al;
    }


    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }


}
