package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMGallery;

public interface GalleryDAO {

    QMGallery init(long rowId);

    QMGallery init(Cursor cursor, int position);

    /** Active galleries in display order. */
    Cursor getListingData();

    /** True when at least one active gallery accepts photos from attendees. */
    boolean isUserUploadEnabled();
}
