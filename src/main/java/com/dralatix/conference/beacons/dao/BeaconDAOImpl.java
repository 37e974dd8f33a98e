/*
 * Reads beacons from the Beacons table of ConferenceDB. The listing returns the active rows, and
 * both init-style methods wrap either a cursor row or a beacon id in a QMBeacon bound to this
 * DAO's database context and manager.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Beacons stored in the event database (table Beacons).
 */
public class BeaconDAOImpl extends QMFeatureDAO implements BeaconDAO {

    public BeaconDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public Cursor getListingData() {
        // Has no ORDER BY, so the rows come in whatever order SQLite returns them.
        return rawQuery(QMBeacon.DB_NAME, "SELECT * FROM " + QMBeacon.TABLE_NAME + " WHERE isActive = ?", "1");
    }

    @Override
    public QMBeacon init(Cursor cursor, int position) {
        return new QMBeacon(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMBeacon getBeaconFromId(String beaconId) {
        return new QMBeacon(getDbContext(), getDBManager(), beaconId);
    }
}
