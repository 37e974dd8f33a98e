package com.dralatix.conference.messaging.dao;

import android.database.Cursor;

import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The user's in-app messages (UserInfoDB table Messages).
 */
public class MessageDAO extends QMFeatureDAO {

    public MessageDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    public QMMessage init(long id) {
        return new QMMessage(getDbContext(), getDBManager(), id);
    }

    /**
     * The stored message with this server id, or a new one that carries it.
     */
    public QMMessage init(String messageId) {
        return new QMMessage(getDbContext(), getDBManager(), messageId);
    }

    @Override
    public QMMessage init(Cursor cursor, int position) {
        return new QMMessage(getDbContext(), getDBManager(), cursor, position);
    }

    /**
     * The active messages sent to the attendee, newest first.
     */
    public Cursor getReceivedMessages(String attendeeId) {
        return rawQuery(QMMessage.DB_NAME, "SELECT * FROM " + QMMessage.TABLE_NAME + " WHERE isActive = ? AND "
                + QMMessage.COL_RECIPIENTID + " = ? ORDER BY " + QMMessage.COL_SENTTIME + " DESC", "1", attendeeId);
    }
}
