/*
 * Shows the privacy settings screen. bindContents shows a loading dialog and asks the attendees
 * component for privacy settings. When that callback fires, the dialog is dismissed and the
 * component's privacy fragment is added, with a PrivacySettingsFragmentHelper attached to build
 * its widgets. The up button is hidden and the back key does nothing, so the screen is left
 * through the helper's continue button.
 */
package com.dralatix.conference.attendees.view.privacysettings;

import android.support.v7.app.ActionBar;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class PrivacySettingsFragmentActivity extends WidgetDetailsFragmentActivity {

    @Override
    protected void setupActivity() {
        super.setupActivity();

        ActionBar ab = getSupportActionBar();
        // Only changes the action bar when it exists and is showing; both calls are needed to hide
        // the up arrow and disable the home button.
        if(ab != null && ab.isShowing()) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setHomeButtonEnabled(false);
        }

    }

    @Override
    protected void bindContents() {
        // The cast requires qmComponent to be a QMAttendeesComponent, otherwise a
        // ClassCastException is thrown here.
        QMAttendeesComponent component = (QMAttendeesComponent) qmComponent;

        ActivityUtility.showProgressDialog(getSupportFragmentManager(), getQMQuickEvent().getLocaler().getString(L.ALERT_LOADING_MESSAGE));
        component.getPrivacySettings(getPrivacySettingsCallback());
    }

    QMCallback<Boolean> getPrivacySettingsCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                // Neither aBoolean nor e is checked, so the fragment is added the same way after a
                // failed fetch.
                ActivityUtility.dismissProgressDialog(getSupportFragmentManager());
                QMAttendeesComponent component = (QMAttendeesComponent) qmComponent;

                WidgetDetailsFragment fragment = component.getPrivacySettingsFragment(PrivacySettingsFragmentActivity.this);
                if(fragment != null) {
                    // The helper must be set before the fragment is committed, because it supplies
                    // the sections the fragment shows.
                    fragment.setHelper(new PrivacySettingsFragmentHelper());
                    getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
                } else {
                    QL.with(qmContext, this).w("PrivacySettingsFragmentActivity does not have a details fragment.");
                }
            }
        };
    }

    /**
     * Left empty so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

}
