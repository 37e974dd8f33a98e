package com.dralatix.conference.mydocuments.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;

/**
 * Access to the documents the user saved in My Documents.
 */
public interface MyDocumentDAO {

    /**
     * Rows of the (event database) table whose joinColumn value is an active favourite of the
     * attendee with this object type.
     */
    Cursor getFavouritesWithTable(String objectType, String table, String joinColumn, String attendeeId);

    QMMyFavorite init(String objectId, String attendeeId, String objectType);

    QMMyFavorite init(QMDocument document, String attendeeId, String objectType);

    boolean isMyFavouriteInDB(String attendeeId, String objectType, String documentId);
}
