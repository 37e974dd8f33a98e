package com.dralatix.conference.myflaggedcontent.dao;

import com.dralatix.core.database.QMObject;

/**
 * Content the user reported.
 */
public interface MyFlaggedContentDAO {

    /**
     * Records that the attendee reported the object; true when a new record was added, false when
     * it was already recorded.
     */
    boolean insertIfNotExist(String attendeeId, String objectType, QMObject object);
}
