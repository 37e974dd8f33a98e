package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMBeaconEntityLink;

import org.altbeacon.beacon.Identifier;

/**
 * Access to the links between beacons and component items.
 */
public interface BeaconEntityLinkDAO {

    /**
     * Active links of the beacon with this UUID, major and minor number.
     */
    Cursor getBeaconEntitiesForIdentifiers(Identifier uuid, Identifier major, Identifier minor);

    QMBeaconEntityLink init(Cursor cursor, int position);
}
