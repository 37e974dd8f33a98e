package com.dralatix.conference.sponsors.view.search;

import android.os.Bundle;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Search screen of the sponsors component. Sponsor search is not part of this version: the
 * screen opens with the component's title and no content.
 */
public class SponsorSearchActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }
}
