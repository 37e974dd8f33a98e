/*
 * Reads beacons as a listing cursor, as one row of that cursor, or by beacon id.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMBeacon;

/**
 * Access to the event's beacons.
 */
public interface BeaconDAO {

    Cursor getListingData();

    QMBeacon init(Cursor cursor, int position);

    QMBeacon getBeaconFromId(String beaconId);
}
