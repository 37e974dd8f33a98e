/*
 * Wraps one row of the Beacons table in ConferenceDB. The constructors pass a cursor row, a server
 * id or a local id, with the database context and manager, to QMObject, and each getter reads one
 * column as a string through the data mapper. The uuid, majorNumber and minorNumber columns are
 * the ones BeaconEntityLinkDAOImpl compares with a detected beacon's identifiers.
 */
package com.dralatix.conference.beacons.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One proximity beacon of the event (ConferenceDB table Beacons).
 */
public class QMBeacon extends QMObject {

    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "Beacons";

    /**
     * Server id column: getObjectIdColumnName returns it, and the link query joins
     * BeaconEntityLinks on it.
     */
    public static final String COL_BEACONID = "beaconId";
    /**
     * Holds a range name as text; getDetectionRange returns it unparsed, and
     * DetectionRange.parse(String) can turn such a name into a band.
     */
    public static final String COL_DETECTIONRANGE = "detectionRange";
    public static final String COL_MAJORNUMBER = "majorNumber";
    public static final String COL_MINORNUMBER = "minorNumber";
    public static final String COL_NAME = "name";
    public static final String COL_UUID = "uuid";

    public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    /**
     * Built from a server id; BeaconDAOImpl.getBeaconFromId uses this constructor.
     */
    public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
        return COL_BEACONID;
    }

    public String getBeaconId() {
        return getDataMapper().getString(COL_BEACONID);
    }

    public String getUuid() {
        return getDataMapper().getString(COL_UUID);
    }

    public String getName() {
        return getDataMapper().getString(COL_NAME);
    }

    public String getDetectionRange() {
        return getDataMapper().getString(COL_DETECTIONRANGE);
    }

    /**
     * The major and minor numbers are read as strings, whatever their stored type.
     */
    public String getMajorNumber() {
        return getDataMapper().getString(COL_MAJORNUMBER);
    }

    public String getMinorNumber() {
        return getDataMapper().getString(COL_MINORNUMBER);
    }

}
