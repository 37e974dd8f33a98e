/*
 * Creates link objects bound to this DAO's database context and manager, from server JSON, from a
 * string id or from a cursor row. It also queries the active links of one meeting. The detail
 * screen reads that cursor row by row through init(cursor, position).
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invitees' links to meetings (UserInfoDB table AttendeeMeetingLinks).
 */
public class AttendeeMeetingsLinkDAO extends QMFeatureDAO {

    public AttendeeMeetingsLinkDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * A new link filled from the server JSON (not saved).
     */
    public QMAttendeeMeetingsLink init(JSONObject json) throws UnknownTableColumnException, JSONException {
        QMAttendeeMeetingsLink link = new QMAttendeeMeetingsLink(getDbContext(), getDBManager());
        link.setWithJSONObject(json);
        return link;
    }

    /**
     * The string is matched as the object id, whose column the model names as
     * attendeeMeetingLinkId.
     */
    public QMAttendeeMeetingsLink init(String attendeeMeetingLinkId) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), attendeeMeetingLinkId);
    }

    public QMAttendeeMeetingsLink init(Cursor cursor, int position) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), cursor, position);
    }

    /**
     * The active invitations to the meeting.
     */
    public Cursor getMeetingLinks(String meetingId) {
        // Both values are bound as parameters and isActive is compared to "1". Rows come back in
        // _id order, so the invitee list keeps a stable order. The caller owns the cursor and must
        // close it.
        return rawQuery(QMAttendeeMeetingsLink.DB_NAME, "SELECT * FROM " + QMAttendeeMeetingsLink.TABLE_NAME
                + " WHERE isActive = ? AND meetingId = ? ORDER BY _id", "1", meetingId);
    }
}
