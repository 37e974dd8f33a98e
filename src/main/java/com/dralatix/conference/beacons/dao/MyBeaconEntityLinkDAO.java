/*
 * Declares, without implementing, what a subclass must provide for the user's ignored beacon
 * links. That covers a lookup by attendee id and link id, init overloads that create an empty link
 * or wrap a cursor, a cursor row, a server id or a local id, and a listing cursor. It takes the
 * same constructor arguments as the other QMFeatureDAO subclasses.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMMyBeaconEntityLink;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Access to the beacon links the user chose to ignore for good (UserInfoDB MyBeaconEntityLinks).
 */
public abstract class MyBeaconEntityLinkDAO extends QMFeatureDAO {

    public MyBeaconEntityLinkDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * Takes the attendee id together with the link id, so each lookup is tied to one attendee.
     */
    public abstract QMMyBeaconEntityLink getMyBeaconEntityLink(String attendeeId, String myBeaconEntityLinkId);

    public abstract QMMyBeaconEntityLink init();

    public abstract QMMyBeaconEntityLink init(Cursor cursor);

    public abstract QMMyBeaconEntityLink init(Cursor cursor, int position);

    public abstract QMMyBeaconEntityLink init(String id);

    public abstract QMMyBeaconEntityLink init(long id);

    public abstract Cursor getListingData();
}
