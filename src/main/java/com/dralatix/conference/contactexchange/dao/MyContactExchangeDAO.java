package com.dralatix.conference.contactexchange.dao;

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
     * True when an active record exists between the two attendees, in either direction.
     */
    public boolean hasRecordBetween(String attendeeId, String otherAttendeeId) {
        return findLocalId(QMMyContactExchange.DB_NAME, QMMyContactExchange.TABLE_NAME,
                "isActive = ? AND ((requesteeIdentifier = ? AND requesterIdentifier = ?) OR (requesteeIdentifier = ? AND requesterIdentifier = ?))",
                "1", attendeeId, otherAttendeeId, otherAttendeeId, attendeeId) >= 0;
    }
}
