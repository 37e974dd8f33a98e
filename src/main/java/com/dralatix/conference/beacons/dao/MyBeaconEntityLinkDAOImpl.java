/*
 * Reads beacon-to-entity link rows from the user-info database and wraps them in
 * QMMyBeaconEntityLink model objects. Every object gets the DAO's database context and manager,
 * and is built from a query cursor, from an id, or empty. Both queries keep only rows whose
 * qmActive column equals "1", so inactive links never reach callers.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMMyBeaconEntityLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyBeaconEntityLinkDAOImpl extends MyBeaconEntityLinkDAO {

    public MyBeaconEntityLinkDAOImpl(QMContext qmContext, QMLocaleAccessor locale, QMDatabaseManager dbManager){
        super(qmContext, locale, dbManager);
    }

    @Override
    public QMMyBeaconEntityLink getMyBeaconEntityLink(String userAttendeeId, String myBeaconEntityLinkId){
       // The three where clauses narrow the result to one active link owned by the given attendee.
       // The cursor goes straight into the model constructor, and nothing here checks whether it
       // holds zero rows or more than one.
       Cursor c = createQuery(getDbContext(), QMMyBeaconEntityLink.DB_NAME)
                .setSelect("*")
                .setFrom(QMMyBeaconEntityLink.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(QMMyBeaconEntityLink.MyBeaconEntityLinkId, myBeaconEntityLinkId)
                .setWhereClause(QMMyBeaconEntityLink.AttendeeId, userAttendeeId)
                .execute();

        return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), c);
    }

    @Override
    public QMMyBeaconEntityLink init() {
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager());
    }

    @Override
    public QMMyBeaconEntityLink init(Cursor cursor) {
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyBeaconEntityLink init(Cursor cursor, int delta) {
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), cursor, delta);
    }

    @Override
    public QMMyBeaconEntityLink init(String id) {
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMMyBeaconEntityLink init(long id) {
        return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        QMDatabaseQuery query = createQuery(getDbContext(), QMMyBeaconEntityLink.DB_NAME)
                .setSelect("*")
                .setFrom(QMMyBeaconEntityLink.TABLE_NAME)
                .setWhereClause("qmActive", "1");

        return query.execute();
    }
}
