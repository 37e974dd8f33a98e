/*
 * Fills the photo grid from a photo cursor. newView inflates the thumbnail binding. bindView gets
 * that binding back through DataBindingUtil.getBinding, reads the photo at the cursor's position,
 * hands the binding its social status, style sheet and component, and binds at once. It then loads
 * the image and sets a click handler that opens the photo detail.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.binding.QMGalleryThumbnailSocialStatusBinding;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Cells of the photo grid: the photo's small image with its like and comment counts. A tap opens
 * the photo (extra "ID" = photo id).
 */
public class GalleryThumbnailCursorAdapter extends CursorAdapter {

    private final QMQuickEvent mQuickEvent;
    private final QMGalleryComponent mGalleryComponent;
    private final QMGallery mGallery;

    public GalleryThumbnailCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMGalleryComponent galleryComponent, QMGallery gallery) {
        // Flags 0 turn on neither auto requery nor a content observer, so the list changes only
        // when a new cursor is swapped in.
        super(context, cursor, 0);
        mQuickEvent = quickEvent;
        mGalleryComponent = galleryComponent;
        mGallery = gallery;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        QMGalleryThumbnailSocialStatusBinding binding = QMGalleryThumbnailSocialStatusBinding.inflate(LayoutInflater.from(context), parent, false);
        return binding.getRoot();
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        QMGalleryThumbnailSocialStatusBinding binding = DataBindingUtil.getBinding(view);
        QMPhoto photo = mGalleryComponent.getPhotoDAO().init(cursor, cursor.getPosition());
        final String photoId = photo.getObjectId();
        // The small image is preferred: a photo with no small URL and the medium URL "m.jpg" loads
        // m.jpg.
        String imageUrl = !TextUtils.isEmpty(photo.getSmallImageUrl()) ? photo.getSmallImageUrl() : photo.getMediumImageUrl();
        photo.invalidate();

        QMSocialComponent socialComponent = mGalleryComponent.getSocialComponent();
        // Without a social component the status is null and the binding shows no counts.
        binding.setSocialStatus(socialComponent != null ? socialComponent.getSocialStatusForResource(QMGalleryComponent.getComponentName(), photoId) : null);
        binding.setStyleSheet(mQuickEvent.getStyleSheet());
        binding.setGalleryComponent(mGalleryComponent);
        // Binding right away, not on a later frame, keeps a reused cell from briefly showing the
        // previous photo's counts.
        binding.executePendingBindings();

        if (!TextUtils.isEmpty(imageUrl)) {
            mQuickEvent.getQPicContext().with(context).load(imageUrl).placeholder(R.drawable.image_photo_placeholder).into(binding.thumbnail);
        } else {
            // With no URL at all the placeholder is set directly, replacing any image left in a
            // reused cell.
            binding.thumbnail.setImageResource(R.drawable.image_photo_placeholder);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on each bind, so a reused cell opens the photo it shows
                // now.
                Intent intent = mGalleryComponent.getDetailIntent(context, null);
                intent.putExtra("ID", photoId);
                context.startActivity(intent);
            }
        });
    }
}
