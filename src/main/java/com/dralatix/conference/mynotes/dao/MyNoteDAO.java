/*
 * Queries the notes table for one attendee's active notes on one item. It wraps cursor rows as
 * note objects that share the DAO's database context.
 */
package com.dralatix.conference.mynotes.dao;

import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * The user's notes (UserInfoDB table MyNotes).
 */
public class MyNoteDAO extends QMFeatureDAO {

    public MyNoteDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * Active notes of the attendee on one item of the given type.
     */
    public Cursor getListingDataForAttendeeAndObject(String attendeeId, String objectId, QMMyNotesComponent.NoteType noteType) {
        // The note type is matched by enum name, the form addNote stores, and "1" binds isActive
        // so inactive notes are left out.
        return rawQuery(QMMyNote.DB_NAME, "SELECT * FROM " + QMMyNote.TABLE_NAME
                + " WHERE isActive = ? AND attendeeId = ? AND objectId = ? AND noteType = ?",
                "1", attendeeId, objectId, noteType.name());
    }

    /**
     * One note per cursor row; the cursor is left open.
     */
    public ArrayList<QMMyNote> convertToList(Cursor cursor) {
        ArrayList<QMMyNote> notes = new ArrayList<QMMyNote>();
        // A null cursor gives an empty list; otherwise there is one note per row, each built from
        // the cursor at its position.
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                notes.add(new QMMyNote(getDbContext(), getDBManager(), cursor, i));
            }
        }
        return notes;
    }
}
