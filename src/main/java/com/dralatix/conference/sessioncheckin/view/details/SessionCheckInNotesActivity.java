package com.dralatix.conference.sessioncheckin.view.details;

import android.os.Bundle;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Screen for the note of a check-in. The note editor is not part of the app yet, so the screen
 * shows only its title bar.
 */
public class SessionCheckInNotesActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }
}
