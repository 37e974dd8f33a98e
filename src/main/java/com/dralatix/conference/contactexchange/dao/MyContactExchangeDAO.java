package com.dralatix.conference.contactexchange.dao;

import android.database.Cursor;

import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The contacts exchanged by the user (UserInfoDB table MyContactExchange).
 */
public class MyContactExchangeDAO extends QMFeatureDAO {

    public MyContactExchangeDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * The stored record between the two attendees, or a new unsaved one.
     */
    public QMMyContactExchange init(String requesteeId, String requesterId) {
        long id = findLocalId(QMMyContactExchange.DB_NAME, QMMyContactExchange.TABLE_NAME,
                "requesteeIdentifier = ? AND requesterIdentifier = ?", requesteeId, requesterId);
        return id >= 0 ? new QMMyContactExchange(getDbContext(), getDBManager(), id) : new QMMyContactExchange(getDbContext(), getDBManager());
    }

    /**
     * The stored record with this exchangeLogId, or a new one carrying it.
     */
    public QMMyContactExchange init(String exchangeLogId) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), exchangeLogId);
    }

    /**
     * The attendee's active exchanged contacts, whoever asked, in the order they were stored.
     */
    public Cursor getMyContacts(String attendeeId) {
        return rawQuery(QMMyContactExchange.DB_NAME, "SELECT * FROM " + QMMyContactExchange.TABLE_NAME
                + " WHERE isActive = ? AND (requesterIdentifier = ? OR requesteeIdentifier = ?) ORDER BY _id", "1", attendeeId, attendeeId);
    }

    /**
     * True when an active record exists between the two attendees, in either direction.
     */
    public boolean hasRecordBetween(String attendeeId, String otherAttendeeId) {
        return findLocalId(QMMyContactExchange.DB_NAME, QMMyContactExchange.TABLE_NAME,
                "isActive = ? AND ((requesteeIdentifier = ? AND requesterIdentifier = ?) OR (requesteeIdentifier = ? AND requesterIdentifier = ?))",
                "1", attendeeId, otherAttendeeId, otherAttendeeId, attendeeId) >= 0;
    }
}
