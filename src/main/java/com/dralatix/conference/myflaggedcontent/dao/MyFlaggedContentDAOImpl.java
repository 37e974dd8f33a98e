/*
 * Records reported content once per attendee, object type and object id: it looks for an existing
 * row first and inserts only when none is found.
 */
package com.dralatix.conference.myflaggedcontent.dao;

import android.content.ContentValues;

import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Reported content kept in UserInfoDB table MyFlaggedContent.
 */
public class MyFlaggedContentDAOImpl extends QMFeatureDAO implements MyFlaggedContentDAO {

    private static final String DB_NAME = "UserInfoDB";
    private static final String TABLE_NAME = "MyFlaggedContent";

    public MyFlaggedContentDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public boolean insertIfNotExist(String attendeeId, String objectType, QMObject object) {
        String objectId = object.getObjectId();
        // A non-negative local id means the attendee already reported this object, so nothing is
        // written.
        if (findLocalId(DB_NAME, TABLE_NAME, "attendeeId = ? AND objectType = ? AND objectId = ?",
                attendeeId, objectType, objectId) >= 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        // The row id joins type, object id and attendee with colons, so type session, object 42
        // and attendee 7 give session:42:7.
        values.put("myFlaggedContentId", objectType + ":" + objectId + ":" + attendeeId);
        values.put("attendeeId", attendeeId);
        values.put("objectType", objectType);
        values.put("objectId", objectId);
        // An insert result of -1 counts as failure and also returns false.
        return getDatabase(DB_NAME).insert(TABLE_NAME, null, values) != -1;
    }
}
