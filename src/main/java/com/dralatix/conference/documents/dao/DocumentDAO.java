package com.dralatix.conference.documents.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;

import java.util.ArrayList;

/**
 * Access to the event's documents.
 */
public interface DocumentDAO {

    QMDocument init(Cursor cursor, int position);

    /**
     * The document at the cursor's current position.
     */
    QMDocument init(Cursor cursor);

    QMDocument init(String documentId);

    QMDocument init(long id);

    /**
     * Active documents ordered for display.
     */
    Cursor getListingData();

    /**
     * Active documents whose title contains the text.
     */
    Cursor searchListingData(String text);

    /**
     * The object type under which documents are saved as favourites ("Documents").
     */
    String getObjectTypeName();

    Cursor getDocumentsByEventId(String eventId);

    /**
     * One document per cursor row; the cursor is left open.
     */
    ArrayList<QMDocument> convertToList(Cursor cursor);
}
