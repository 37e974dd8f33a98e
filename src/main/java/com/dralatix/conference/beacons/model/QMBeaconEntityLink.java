/*
 * Row model for the ConferenceDB table BeaconEntityLinks, built on QMObject. Each constructor
 * hands its arguments to the base class: an empty object, a cursor's current row, a given cursor
 * position, a string object id or a long id. getTableName and getDbName tell the base which table
 * and database to use. The getters each read one column through getDataMapper.
 */
package com.dralatix.conference.beacons.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * Links a beacon to an item of a component (ConferenceDB table BeaconEntityLinks); entityName is the component name.
 */
public class QMBeaconEntityLink extends QMObject {

    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "BeaconEntityLinks";

    /**
     * Column names used by the getters below; COL_BEACONENTITYLINKID doubles as the object id
     * column.
     */
    public static final String COL_BEACONENTITYLINKID = "beaconEntityLinkId";
    public static final String COL_BEACONID = "beaconId";
    public static final String COL_ENTITYID = "entityId";
    public static final String COL_ENTITYNAME = "entityName";

    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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

    /**
     * Reports beaconEntityLinkId, the same column getBeaconEntityLinkId reads, as the column that
     * holds the object id.
     */
    public String getObjectIdColumnName() {
        return COL_BEACONENTITYLINKID;
    }

    public String getBeaconEntityLinkId() {
        return getDataMapper().getString(COL_BEACONENTITYLINKID);
    }

    public String getBeaconId() {
        return getDataMapper().getString(COL_BEACONID);
    }

    public String getEntityName() {
        return getDataMapper().getString(COL_ENTITYNAME);
    }

    public String getEntityId() {
        return getDataMapper().getString(COL_ENTITYID);
    }

}
