/*
 * Model for one row of the MyBeaconEntityLinks table in UserInfoDB, linking an attendee to a
 * beacon with a detection range and a timestamp. Each accessor reads or writes a column through
 * the data mapper inherited from QMObject, keyed by the column-name constants. Setters return the
 * same object so calls can be chained.
 */
package com.dralatix.conference.beacons.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMMyBeaconEntityLink extends QMObject {

    /**
     * These are the values getDbName and getTableName return, and the DAO uses them directly to
     * build its queries.
     */
    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "MyBeaconEntityLinks";

    /*****     COLUMNS    *****/
    @QMTestColumn(type = String.class)
    public static final String Timestamp = "timestamp";

    @QMTestColumn(type = String.class)
    public static final String BeaconId = "beaconId";

    /**
     * The constant name is singular but the column it names ends in "LinksId". The getter and
     * setter below both use this constant.
     */
    @QMTestColumn(type = String.class)
    public static final String MyBeaconEntityLinkId = "myBeaconEntityLinksId";

    @QMTestColumn(type = String.class)
    public static final String DetectionRange = "detectionRange";

    @QMTestColumn(type = String.class)
    public static final String AttendeeId = "attendeeId";


    /**
     * These constructors create an empty object, load from a cursor (optionally with a delta),
     * load by string or long id, or wrap an existing data mapper. Each passes its arguments
     * through to QMObject unchanged.
     */
    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dmgr) {
        super(dbContext, dmgr);
    }

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dmgr, Cursor cursor) {
        super(dbContext, dmgr, cursor);
    }

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dmgr, Cursor cursor, int delta) {
        super(dbContext, dmgr, cursor, delta);
    }

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dmgr, String myId) {
        super(dbContext, dmgr, myId);
    }

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dmgr, long myId) {
        super(dbContext, dmgr, myId);
    }

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dmgr, QMDatabaseDataMapper values) {
        super(dbContext, dmgr, values);
    }


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    /**
     * Returns this so writes can be chained, for example
     * setAttendeeId(a).setBeaconId(b).setDetectionRange(r).
     */
    public QMMyBeaconEntityLink setAttendeeId(String newValue) {
        getDataMapper().setValue(AttendeeId, newValue);
        return this;
    }

    public String getMyBeaconEntityLinksId() {
        return getDataMapper().getString(MyBeaconEntityLinkId);
    }

    public QMMyBeaconEntityLink setMyBeaconEntityLinksId(String newValue) {
        getDataMapper().setValue(MyBeaconEntityLinkId, newValue);
        return this;
    }

    public String getDetectionRange() {
        return getDataMapper().getString(DetectionRange);
    }

    public QMMyBeaconEntityLink setDetectionRange(String newValue) {
        getDataMapper().setValue(DetectionRange, newValue);
        return this;
    }

    public int getTimestamp() {
        return getDataMapper().getInt(Timestamp);
    }

    public QMMyBeaconEntityLink setTimestamp(int newValue) {
        // The int is boxed with Integer.valueOf before it is handed to the mapper's setValue.
        getDataMapper().setValue(Timestamp, Integer.valueOf(newValue));
        return this;
    }

    public String getBeaconId() {
        return getDataMapper().getString(BeaconId);
    }

    public QMMyBeaconEntityLink setBeaconId(String newValue) {
        getDataMapper().setValue(BeaconId, newValue);
        return this;
    }
}
