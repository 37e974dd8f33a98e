/*
 * Turns document rows into QMDocument objects and runs the document queries against the database
 * that QMDocument names. It uses the locale-aware context and the raw-query helper of
 * QMFeatureDAO. Each query keeps only active rows and shares one ordering.
 */
package com.dralatix.conference.documents.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * Documents stored in the event database (table Documents). Exhibitor documents (those with an
 * exhibitorId) are left out of the general list.
 */
public class DocumentDAOImpl extends QMFeatureDAO implements DocumentDAO {

    public static final String OBJECT_TYPE_NAME = "Documents";

    /**
     * Appended to each query. Rows sort by sortOrder first; where sortOrder ties, they sort by
     * title ignoring case, so "apple" comes before "Banana".
     */
    protected static final String ORDER = " ORDER BY sortOrder, title COLLATE NOCASE";

    public DocumentDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMDocument init(Cursor cursor, int position) {
        return new QMDocument(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMDocument init(Cursor cursor) {
        return new QMDocument(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMDocument init(String documentId) {
        return new QMDocument(getDbContext(), getDBManager(), documentId);
    }

    @Override
    public QMDocument init(long id) {
        return new QMDocument(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // isActive is bound as the argument "1" rather than written into the SQL.
        return rawQuery(QMDocument.DB_NAME, "SELECT * FROM " + QMDocument.TABLE_NAME
                + " WHERE isActive = ? AND (exhibitorId IS NULL OR exhibitorId = '')" + ORDER, "1");
    }

    @Override
    public Cursor searchListingData(String text) {
        // The text is wrapped in % on both sides, so "agenda" matches any title containing it.
        // SQLite's LIKE ignores ASCII case by default. Empty text gives "%%", which matches every
        // title.
        return rawQuery(QMDocument.DB_NAME, "SELECT * FROM " + QMDocument.TABLE_NAME
                + " WHERE isActive = ? AND (exhibitorId IS NULL OR exhibitorId = '') AND title LIKE ?" + ORDER,
                "1", "%" + text + "%");
    }

    @Override
    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    @Override
    public Cursor getDocumentsByEventId(String eventId) {
        // Unlike the listing, this query does not filter on exhibitorId, so exhibitor documents of
        // the event are included.
        return rawQuery(QMDocument.DB_NAME, "SELECT * FROM " + QMDocument.TABLE_NAME
                + " WHERE isActive = ? AND eventId = ?" + ORDER, "1", eventId);
    }

    @Override
    public ArrayList<QMDocument> convertToList(Cursor cursor) {
        ArrayList<QMDocument> documents = new ArrayList<QMDocument>();
        if (cursor != null) {
            // Each document is built by index, so the cursor's current position does not matter.
            // An empty or null cursor gives an empty list.
            for (int i = 0; i < cursor.getCount(); i++) {
                documents.add(init(cursor, i));
            }
        }
        return documents;
    }
}
