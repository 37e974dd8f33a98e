/*
 * Hosts the detail fragment of one photo and drives the toolbar menu around it. onCreate reads the
 * photo id from the intent and adds the fragment only on a fresh start. Ids passed to
 * markPhotoAsLoaded decide what onCreateOptionsMenu shows, so the menu has to be rebuilt after
 * such a call before save and share can appear. Save and share are forwarded to the fragment as
 * observer messages. Report goes through a confirm dialog that ends in either a toast or a bus
 * event.
 */
package com.dralatix.conference.gallery.view.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.social.QMContentReportDialog;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows one photo (extra "ID" = photo id) in a GalleryDetailsFragment. A tap on the photo shows or
 * hides the action bar. Its menu saves the photo to the device (message 11 to the fragment) and
 * shares it (message 12; only where the gallery enables sharing), both once the full-size image is
 * on screen, and reports it.
 */
public class GalleryDetailsFragmentActivity extends QMToolbarFragmentActivity {

    /**
     * The hosted fragment receives these codes as the first argument of handleObserverMessage and
     * tells save from share by them, so both sides must use the same values.
     */
    static final int MESSAGE_SAVE_PHOTO = 11;
    static final int MESSAGE_SHARE_PHOTO = 12;

    /**
     * A set, so marking the same id twice does no harm. It is never cleared and lives per
     * instance, so a recreated activity starts empty until ids are marked again.
     */
    private final Set<String> mLoadedPhotoIds = new HashSet<String>();
    private String mPhotoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        Bundle extras = getIntent().getExtras();
        // With no extras the id stays null and is handed on to the fragment and the menu as it is.
        mPhotoId = extras != null ? extras.getString("ID") : null;
        // After a configuration change the fragment manager restores the fragment it already
        // holds, so adding one here as well would stack a second fragment in R.id.content.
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
        GalleryDetailsFragment fragment = GalleryDetailsFragment.newInstance(mPhotoId);
        // Without extras the fragment keeps only the arguments newInstance gave it.
        if (extras != null) {
            // component_id and snapEventAppId let the fragment find its component.
            fragment.getArguments().putString("component_id", extras.getString("component_id"));
            fragment.getArguments().putString("snapEventAppId", extras.getString("snapEventAppId"));
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery_photo, menu);
        // False until markPhotoAsLoaded has been called with this id. For example, an id "p1" not
        // yet marked leaves save and share hidden while the image is still loading.
        boolean loaded = mLoadedPhotoIds.contains(mPhotoId);
        menu.findItem(R.id.photo_save).setVisible(loaded);
        // Share also needs the component's share option. The cast requires qmComponent to be a
        // QMGalleryComponent here.
        menu.findItem(R.id.photo_share).setVisible(loaded && ((QMGalleryComponent) qmComponent).isShareOptionEnabled());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the fragment that bindContents added or the system restored. It must implement
        // QMObservableContainer for the casts below, and its return value tells the framework
        // whether the item was handled.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        switch (item.getItemId()) {
            case R.id.photo_save:
                return ((QMObservableContainer) fragment).handleObserverMessage(MESSAGE_SAVE_PHOTO, mPhotoId);
            case R.id.photo_share:
                return ((QMObservableContainer) fragment).handleObserverMessage(MESSAGE_SHARE_PHOTO, mPhotoId);
            case R.id.photo_report:
                // An error in the callback gives a localised toast. Success posts a report event
                // carrying the id from the callback, so bus subscribers learn which photo was
                // flagged.
                QMContentReportDialog.confirmAndReport(this, localer, (QMGalleryComponent) qmComponent, mPhotoId, new QMCallback<String>() {
                    @Override
                    public void done(String photoId, Exception e) {
                        if (e != null) {
                            ActivityUtility.showSmartToastMessage(GalleryDetailsFragmentActivity.this, localer.getString(L.ALERT_FLAG_CONTENT_FAILED));
                        } else {
                            QMEventBus.getInstance().post(new QMGalleryReportEvent(photoId));
                        }
                    }
                });
                // The item counts as handled at once; the outcome arrives later through the
                // callback.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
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

    /**
     * getSupportActionBar is null when the activity has no support action bar, and then the toggle
     * does nothing.
     */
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
