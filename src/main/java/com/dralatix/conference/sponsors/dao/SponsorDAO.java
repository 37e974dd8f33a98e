package com.dralatix.conference.sponsors.dao;

import android.database.Cursor;

import com.dralatix.conference.sponsors.model.QMSponsor;

public interface SponsorDAO {

    QMSponsor init(long id);

    QMSponsor init(Cursor cursor, int position);

    /** Active sponsors in display order. */
    Cursor getListingData();

    /** Active sponsors whose name or description contains the text, in display order. */
    Cursor searchListingData(String text);
}
