package com.dralatix.conference.disclaimer.dao;

import android.database.Cursor;

import com.dralatix.conference.disclaimer.model.QMDisclaimer;

/**
 * Reads and creates the stored disclaimer rows of an event.
 */
public interface DisclaimerDAO {

    /**
     * The row with this server id; a non-existing object when there is none.
     */
    QMDisclaimer init(String disclaimerId);

    /**
     * A new, not yet saved disclaimer.
     */
    QMDisclaimer init();

    /**
     * Active disclaimers, newest first.
     */
    Cursor getListingData();

    /**
     * The first row of the listing, or a new empty disclaimer when the listing is empty.
     */
    QMDisclaimer init(Cursor listingData);
}
