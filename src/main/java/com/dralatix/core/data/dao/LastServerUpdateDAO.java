package com.dralatix.core.data.dao;

/**
 * The server time of the last update received, per attendee, kind of data and locale. A null
 * attendee or locale stands for "any".
 */
public interface LastServerUpdateDAO {

    enum LASTSERVERUPDATE_TYPE {
        dbUpdate, project, quickMeeting
    }

    /**
     * The stored time, 0 when there is none.
     */
    long getLastServerUpdate(String attendeeId, String type, String locale);

    void setLastServerUpdate(String attendeeId, String type, String locale, long lastUpdate);

    /**
     * Forgets every stored time, so the next updates fetch everything again.
     */
    void clearTable();
}
