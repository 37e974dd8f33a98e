/*
 * Previews an image given by URI and uploads it, with an optional title, through the gallery
 * component. bindContents decodes the image once during onCreate. Send is enabled only while a
 * bitmap exists and no upload is running, and mUploading together with invalidateOptionsMenu keeps
 * the menu in step with that. The upload callback moves to the UI thread before touching state or
 * views. It finishes with RESULT_OK on success, or shows a toast and enables Send again on
 * failure.
 */
package com.dralatix.conference.gallery.view.upload;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.io.IOException;

/**
 * Shows the picked or photographed image (extra PHOTO_IMAGE_PATH, a content or file URI) with a
 * title field; Send uploads it to the event gallery with progress, then closes on success.
 */
public class PhotoUploadActivity extends QMToolbarFragmentActivity {

    private ImageView mPreview;
    private EditText mTitleEditText;
    private Bitmap mBitmap;
    /**
     * True from the start of an upload until its callback runs, so a second send is blocked.
     */
    private boolean mUploading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_upload);
        setupActivity();
        mPreview = (ImageView) findViewById(R.id.uploadPreview);
        mTitleEditText = (EditText) findViewById(R.id.uploadTitle);
        bindContents();
        styleViews();
    }

    @Override
    protected void styleViews() {
        if (styleSheet != null) {
            mTitleEditText.setTextColor(styleSheet.getTitleColor());
        }
    }

    @Override
    protected void bindContents() {
        String path = getIntent().getStringExtra(QMBundleKeys.PHOTO_IMAGE_PATH);
        if (path != null) {
            try {
                // Decodes the image at full size. A missing path or a failed read leaves mBitmap
                // null, which means no preview and a disabled Send.
                mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(path));
            } catch (IOException | RuntimeException e) {
                QL.with(qmContext, this).e("Could not read the photo to upload", e);
            }
        }
        if (mBitmap != null) {
            mPreview.setImageBitmap(mBitmap);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        MenuItem send = menu.findItem(R.id.send);
        if (send != null) {
            // The item may be absent from the inflated menu, hence the null check.
            send.setEnabled(mBitmap != null && !mUploading);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            upload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void upload() {
        // Checks the state again instead of relying on the menu, because a second tap can arrive
        // before the menu is rebuilt. When offline it returns without starting.
        if (mBitmap == null || mUploading || !ActivityUtility.isOnlineForAction(this)) {
            return;
        }
        mUploading = true;
        // Rebuilds the menu so Send appears disabled during the upload.
        invalidateOptionsMenu();
        setLoadingProgressBarVisible(true);
        QMGalleryComponent galleryComponent = (QMGalleryComponent) qmComponent;
        // The title is trimmed, so "  Keynote  " is sent as "Keynote" and an empty field as an
        // empty string.
        galleryComponent.uploadPhoto(this, mBitmap, mTitleEditText.getText().toString().trim(), new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, Exception e) {
                // The callback can arrive off the main thread, so flags and views are updated on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUploading = false;
                        setLoadingProgressBarVisible(false);
                        // A null success counts as failure, just like false.
                        if (Boolean.TRUE.equals(success)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ActivityUtility.showShortToastMessage(PhotoUploadActivity.this, localer.getString(L.ALERT_ERROR_MESSAGE));
                            invalidateOptionsMenu();
                        }
                    }
                });
            }
        }, new QMCallback<Integer>() {
            @Override
            public void done(Integer percent, Exception e) {
                // Progress is only logged; nothing on screen shows it.
                QL.with(qmContext, PhotoUploadActivity.this).d("Photo upload progress " + percent + "%");
            }
        });
    }
}
