package com.dralatix.conference.gallery.view.details;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows one photo (extra "ID" = photo id) in a GalleryDetailsFragment. A tap on the photo shows or
 * hides the action bar.
 */
public class GalleryDetailsFragmentActivity extends QMToolbarFragmentActivity {

    private final Set<String> mLoadedPhotoIds = new HashSet<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        Bundle extras = getIntent().getExtras();
        String photoId = extras != null ? extras.getString("ID") : null;
        GalleryDetailsFragment fragment = GalleryDetailsFragment.newInstance(photoId);
        if (extras != null) {
            // component_id and snapEventAppId let the fragment find its component.
            fragment.getArguments().putString("component_id", extras.getString("component_id"));
            fragment.getArguments().putString("snapEventAppId", extras.getString("snapEventAppId"));
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, fragment)
                .commit();
    }

    public void setActivityTitle(String title) {
        setTitle(title);
    }

    /**
     * Remembers that the full-size image of this photo is on screen.
     */
    public void markPhotoAsLoaded(String photoId) {
        mLoadedPhotoIds.add(photoId);
    }

    public void showHideHeaderBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (actionBar.isShowing()) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }
}
