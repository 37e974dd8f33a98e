/*
 * Maps one link row to typed accessors. Every getter and setter goes through the QMObject data
 * mapper by column name. The constructors choose how the row is found: empty, from a cursor's
 * current or given row, by object id string, or by row id. The detail screen changes the
 * owner-viewed flag through a setter and then calls save().
 */
package com.dralatix.conference.quickmeetings.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * Links an invited attendee to a meeting, with the invitee's answer (UserInfoDB table AttendeeMeetingLinks).
 */
public class QMAttendeeMeetingsLink extends QMObject {

    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "AttendeeMeetingLinks";

    /**
     * getObjectIdColumnName returns this column, so a String id given to the constructor is
     * matched against it.
     */
    public static final String COL_ATTENDEEMEETINGLINKID = "attendeeMeetingLinkId";
    public static final String COL_MEETINGID = "meetingId";
    public static final String COL_ATTENDEEID = "attendeeId";
    public static final String COL_MESSAGE = "message";
    /**
     * Holds "1" once the owner has seen the invitee's response. The detail screen compares against
     * "1" and writes "1" after the server accepts the read report.
     */
    public static final String COL_OWNERHASVIEWEDRESPONSE = "ownerHasViewedResponse";
    /**
     * A separate column from isActive, which is the column the DAO queries filter on.
     */
    public static final String COL_QMACTIVE = "qmActive";
    /**
     * A non-empty response whose viewed flag is not "1" is what makes the owner's screen report
     * the response read.
     */
    public static final String COL_RESPONSE = "response";
    /**
     * Shown after the invitee's name in the detail screen's invitee list.
     */
    public static final String COL_STATUS = "status";

    public QMAttendeeMeetingsLink(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMAttendeeMeetingsLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMAttendeeMeetingsLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMAttendeeMeetingsLink(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMAttendeeMeetingsLink(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    public String getObjectIdColumnName() {
        return COL_ATTENDEEMEETINGLINKID;
    }

    public String getAttendeeMeetingLinkId() {
        return getDataMapper().getString(COL_ATTENDEEMEETINGLINKID);
    }

    public String getQmActive() {
        return getDataMapper().getString(COL_QMACTIVE);
    }

    /**
     * The invited attendee.
     */
    public String getAttendeeId() {
        return getDataMapper().getString(COL_ATTENDEEID);
    }

    public String getMessage() {
        return getDataMapper().getString(COL_MESSAGE);
    }

    public String getOwnerHasViewedResponse() {
        return getDataMapper().getString(COL_OWNERHASVIEWEDRESPONSE);
    }

    public String getStatus() {
        return getDataMapper().getString(COL_STATUS);
    }

    public String getResponse() {
        return getDataMapper().getString(COL_RESPONSE);
    }

    /**
     * All values are strings. Of the setters, the detail screen uses only
     * setOwnerHasViewedResponse, followed by save().
     */
    public void setQmActive(String value) {
        getDataMapper().setValue(COL_QMACTIVE, value);
    }

    public void setOwnerHasViewedResponse(String value) {
        getDataMapper().setValue(COL_OWNERHASVIEWEDRESPONSE, value);
    }

    public void setStatus(String value) {
        getDataMapper().setValue(COL_STATUS, value);
    }

    public void setResponse(String value) {
        getDataMapper().setValue(COL_RESPONSE, value);
    }

    public void setMessage(String value) {
        getDataMapper().setValue(COL_MESSAGE, value);
    }

}
