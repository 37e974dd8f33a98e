package com.dralatix.conference.leadgeneration.dao;

import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The leads captured by the user (UserInfoDB table MyLeadGeneration).
 */
public class MyLeadGenerationDAO extends QMFeatureDAO {

    public MyLeadGenerationDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * The stored record between the two attendees, or a new unsaved one.
     */
    public QMMyLeadGeneration init(String requesteeId, String requesterId) {
        long id = findLocalId(QMMyLeadGeneration.DB_NAME, QMMyLeadGeneration.TABLE_NAME,
                "requesteeIdentifier = ? AND requesterIdentifier = ?", requesteeId, requesterId);
        return id >= 0 ? new QMMyLeadGeneration(getDbContext(), getDBManager(), id) : new QMMyLeadGeneration(getDbContext(), getDBManager());
    }

    /**
     * True when an active record exists between the two attendees, in either direction.
     */
    public boolean hasRecordBetween(String attendeeId, String otherAttendeeId) {
        return findLocalId(QMMyLeadGeneration.DB_NAME, QMMyLeadGeneration.TABLE_NAME,
                "isActive = ? AND ((requesteeIdentifier = ? AND requesterIdentifier = ?) OR (requesteeIdentifier = ? AND requesterIdentifier = ?))",
                "1", attendeeId, otherAttendeeId, otherAttendeeId, attendeeId) >= 0;
    }
}
