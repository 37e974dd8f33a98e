package com.dralatix.conference.leadgeneration.dao;

import android.database.Cursor;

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
     * The stored record with this leadGenLogId, or a new one carrying it.
     */
    public QMMyLeadGeneration init(String leadGenLogId) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), leadGenLogId);
    }

    /**
     * The active leads the attendee captured, in the order they were stored.
     */
    public Cursor getMyLeads(String attendeeId) {
        return rawQuery(QMMyLeadGeneration.DB_NAME, "SELECT * FROM " + QMMyLeadGeneration.TABLE_NAME
                + " WHERE isActive = ? AND requesterIdentifier = ? ORDER BY _id", "1", attendeeId);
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
