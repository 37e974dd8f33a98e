package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;

/**
 * The user's events (those downloaded or being downloaded on this device).
 */
public interface MyContainerQuickEventDAO {

    /**
     * Makes the container's event one of the user's (active), for the attendee when one is given.
     */
    void saveToMySnapEvent(QMContainerQuickEvent event, String attendeeId);

    /**
     * All active events of the user, of every attendee.
     */
    Cursor getListingData();

    QMMyContainerQuickEvent init(Cursor cursor, int position);

    /**
     * The user's event with this app id (a new, non-existing one carrying the id if there is
     * none).
     */
    QMMyContainerQuickEvent init(String appId);
}
