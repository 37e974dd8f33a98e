/*
 * Database-backed model of one message row. It names the UserInfoDB database, the Messages table
 * and its columns for QMObject, and the getters read those columns through the data mapper. The
 * constants are shared with MessageDAO's query and with the network helper, which also uses
 * TABLE_NAME as the JSON key of fetched rows. The string constructor looks a row up by its server
 * messageId, while the long constructor takes the local id.
 */
package com.dralatix.conference.messaging.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One in-app message between two attendees (UserInfoDB table Messages).
 */
public class QMMessage extends QMObject {

    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "Messages";

    public static final String COL_MESSAGEID = "messageId";
    public static final String COL_SENDERID = "senderId";
    public static final String COL_SENDERNAME = "senderName";
    public static final String COL_RECIPIENTID = "recipientId";
    public static final String COL_RECIPIENTNAME = "recipientName";
    public static final String COL_MESSAGE = "message";
    public static final String COL_SENTTIME = "sentTime";

    public QMMessage(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMMessage(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMMessage(QMDBContext dbContext, QMDatabaseManager dbManager, String messageId) {
        super(dbContext, dbManager, messageId);
    }

    public QMMessage(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    @Override
    public String getObjectIdColumnName() {
        // Makes messageId the column the string constructor matches, so a server row whose id is
        // already known updates the stored message instead of adding a new one.
        return COL_MESSAGEID;
    }

    public String getSenderName() {
        return getDataMapper().getString(COL_SENDERNAME);
    }

    public String getRecipientName() {
        return getDataMapper().getString(COL_RECIPIENTNAME);
    }

    public String getMessage() {
        return getDataMapper().getString(COL_MESSAGE);
    }

    public long getSentTime() {
        // The list query sorts on this column newest first, and the detail screen hands the value
        // to DateTimeExtensions for display.
        return getDataMapper().getLong(COL_SENTTIME);
    }
}
