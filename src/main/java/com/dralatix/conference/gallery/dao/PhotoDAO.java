package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;

public interface PhotoDAO {

    QMPhoto init(String photoId);

    QMPhoto init(Cursor cursor, int position);

    /** Every active photo of every gallery, but those the logged-on user reported. */
    Cursor getListingData();

    /** The active photos of one gallery, but those the logged-on user reported. */
    Cursor getListingData(String galleryId);
}
