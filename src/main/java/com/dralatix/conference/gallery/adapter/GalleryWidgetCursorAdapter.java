/*
 * Shows each gallery row through a QMGalleryWidget built for the cursor's current row. newView
 * asks a fresh widget to create the row view. bindView makes another widget for the row and runs
 * its setup, style and bind steps on the given view, so views the list reuses are refilled with
 * the current gallery.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGalleryWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Rows of the gallery list: one QMGalleryWidget (title, description, cover image) per gallery.
 */
public class GalleryWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;
    private final GalleryDAO mGalleryDAO;
    private final Drawable mPlaceholder;

    public GalleryWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, GalleryDAO galleryDAO) {
        super(context, cursor);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
        mGalleryDAO = galleryDAO;
        // Loaded once here and shared by every row as the image placeholder.
        mPlaceholder = ContextCompat.getDrawable(context, R.drawable.image_photo_placeholder);
    }

    private QMGalleryWidget createWidget(Context context, Cursor cursor) {
        // The gallery is read at cursor.getPosition(), so the cursor must already sit on the row
        // being shown.
        QMGallery gallery = mGalleryDAO.init(cursor, cursor.getPosition());
        return new QMGalleryWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(),
                gallery, mPlaceholder, "");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return createWidget(context, cursor).createView(parent, LayoutInflater.from(context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        QMGalleryWidget widget = createWidget(context, cursor);
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
    }
}
