/*
 * Extends the general document DAO for exhibitor documents. The listing keeps active Documents
 * rows that have a non-empty exhibitorId. Insertion stores a server JSON document for an attendee
 * unless its document id already exists. A count gives one exhibitor's active documents.
 */
package com.dralatix.conference.exhibitorfiles.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

/**
 * Exhibitor documents, kept in the Documents table with their exhibitorId and the attendee who
 * unlocked them. The server sends them only once unlocked, so every one stored is listed.
 */
public class ExhibitorDocumentDAOImpl extends DocumentDAOImpl implements ExhibitorDocumentDAO {

    public ExhibitorDocumentDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public Cursor getListingData() {
        // Rows with a null or empty exhibitorId are other documents and stay out; ORDER comes from
        // the parent DAO.
        return rawQuery(QMDocument.DB_NAME, "SELECT * FROM " + QMDocument.TABLE_NAME
                + " WHERE isActive = ? AND exhibitorId IS NOT NULL AND exhibitorId != ''" + ORDER, "1");
    }

    @Override
    public boolean insertScannedDocumentFromJSON(JSONObject json, String attendeeId) {
        // Looked up by the JSON's documentId; optString yields "" when that key is missing.
        QMDocument document = init(json.optString(QMDocument.COL_DOCUMENTID));
        try {
            if (document.exists()) {
                // An existing document keeps its stored values and attendee; true tells the caller
                // nothing was added.
                return true;
            }
            document.setWithJSONObject(json);
            document.setAttendeeId(attendeeId);
            document.save();
        } catch (Exception e) {
            QL.with(getQMContext(), this).e("Failed to store exhibitor document", e);
            // Any exception while setting or saving is logged and also gives true, the same result
            // as an existing document.
            return true;
        } finally {
            // Runs on every path, including the early return and the exception.
            document.invalidate();
        }
        return false;
    }

    @Override
    public int getAllExhibitorDocumentCount(String exhibitorId) {
        Cursor cursor = rawQuery(QMDocument.DB_NAME, "SELECT COUNT(*) FROM " + QMDocument.TABLE_NAME
                + " WHERE isActive = ? AND exhibitorId = ?", "1", exhibitorId);
        try {
            // COUNT(*) returns one row; the 0 covers a cursor without one.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
