/*
 * Finds the item links of a detected beacon by joining BeaconEntityLinks to Beacons on beaconId.
 * It keeps rows where both the link and the beacon are active and the beacon's UUID, major number
 * and minor number equal the detected identifiers. init wraps one row of that cursor in a
 * QMBeaconEntityLink.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.model.QMBeaconEntityLink;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.altbeacon.beacon.Identifier;

/**
 * Beacon links stored in the event database (table BeaconEntityLinks, joined with Beacons).
 */
public class BeaconEntityLinkDAOImpl extends QMFeatureDAO implements BeaconEntityLinkDAO {

    public BeaconEntityLinkDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public Cursor getBeaconEntitiesForIdentifiers(Identifier uuid, Identifier major, Identifier minor) {
        // l.* returns only link columns, so each cursor row fits QMBeaconEntityLink. lower() on
        // both sides makes the UUID comparison ignore case. Each Identifier is bound as its
        // String.valueOf text.
        return rawQuery(QMBeaconEntityLink.DB_NAME,
                "SELECT l.* FROM " + QMBeaconEntityLink.TABLE_NAME + " l JOIN " + QMBeacon.TABLE_NAME
                        + " b ON b.beaconId = l.beaconId WHERE l.isActive = ? AND b.isActive = ?"
                        + " AND lower(b.uuid) = lower(?) AND b.majorNumber = ? AND b.minorNumber = ?",
                "1", "1", String.valueOf(uuid), String.valueOf(major), String.valueOf(minor));
    }

    @Override
    public QMBeaconEntityLink init(Cursor cursor, int position) {
        return new QMBeaconEntityLink(getDbContext(), getDBManager(), cursor, position);
    }
}
