/*
 * Reads and prepares the user's favourites for My Documents. One query collects the attendee's
 * active favourite ids from the favourites table, and a second query returns the matching active
 * rows of a table in the documents database, sorted by title without regard to case. A favourite
 * object is looked up by attendee, object type and object id, and an existing row is reused
 * whether it is active or not.
 */
package com.dralatix.conference.mydocuments.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * Favourite documents: ids in UserInfoDB table MyFavorites, the documents themselves in the event
 * database.
 */
public class MyDocumentDAOImpl extends QMFeatureDAO implements MyDocumentDAO {

    /**
     * Bound in the order isActive, attendeeId, objectType, objectId; isMyFavouriteInDB passes "1"
     * first, so only active rows count.
     */
    private static final String WHERE = "isActive = ? AND attendeeId = ? AND objectType = ? AND objectId = ?";

    public MyDocumentDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public Cursor getFavouritesWithTable(String objectType, String table, String joinColumn, String attendeeId) {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor favourites = rawQuery(QMMyFavorite.DB_NAME, "SELECT objectId FROM " + QMMyFavorite.TABLE_NAME
                + " WHERE isActive = ? AND attendeeId = ? AND objectType = ?", "1", attendeeId, objectType);
        try {
            while (favourites.moveToNext()) {
                ids.add(favourites.getString(0));
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row fails.
            favourites.close();
        }
        // Builds one placeholder per id and the matching arguments, with "1" first for isActive;
        // for ids a and b the clause is IN (?, ?) with arguments 1, a, b.
        StringBuilder placeholders = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();
        args.add("1");
        for (String id : ids) {
            placeholders.append(placeholders.length() == 0 ? "?" : ", ?");
            args.add(id);
        }
        // With no favourites the list becomes IN (NULL), which matches no row, so the caller gets
        // an empty cursor with the table's columns.
        if (ids.isEmpty()) {
            placeholders.append("NULL");
        }
        return rawQuery(QMDocument.DB_NAME, "SELECT * FROM " + table + " WHERE isActive = ? AND " + joinColumn
                + " IN (" + placeholders + ") ORDER BY title COLLATE NOCASE", args.toArray(new String[args.size()]));
    }

    @Override
    public QMMyFavorite init(String objectId, String attendeeId, String objectType) {
        // Active rows sort first, so when the user has both an active and an inactive row for the
        // object, the active one comes ahead in the lookup.
        long id = findLocalId(QMMyFavorite.DB_NAME, QMMyFavorite.TABLE_NAME,
                "attendeeId = ? AND objectType = ? AND objectId = ? ORDER BY isActive DESC", attendeeId, objectType, objectId);
        if (id >= 0) {
            return new QMMyFavorite(getDbContext(), getDBManager(), id);
        }
        QMMyFavorite favourite = new QMMyFavorite(getDbContext(), getDBManager());
        favourite.setObjectId(objectId);
        favourite.setObjectType(objectType);
        favourite.setAttendeeId(attendeeId);
        return favourite;
    }

    @Override
    public QMMyFavorite init(QMDocument document, String attendeeId, String objectType) {
        return init(document.getDocumentId(), attendeeId, objectType);
    }

    @Override
    public boolean isMyFavouriteInDB(String attendeeId, String objectType, String documentId) {
        return findLocalId(QMMyFavorite.DB_NAME, QMMyFavorite.TABLE_NAME, WHERE, "1", attendeeId, objectType, documentId) >= 0;
    }
}
