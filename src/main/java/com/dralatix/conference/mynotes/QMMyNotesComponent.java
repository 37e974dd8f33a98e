/*
 * Holds the notes DAO, which setup creates. It saves the current attendee's notes on any item as
 * new rows, recording the item's object id and the note type's enum name.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;

import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The user's notes on sessions and other items.
 */
public class QMMyNotesComponent extends QMPlainComponent {

    public static final String COMPONENT_NAME = "My Notes";
    private static final String COMPONENT_KEY = "my-notes";

    /**
     * Null until setup runs; addNote and getMyNoteDAO rely on setup having been called first.
     */
    private MyNoteDAO mMyNoteDAO;

    public QMMyNotesComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        mMyNoteDAO = new MyNoteDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    public MyNoteDAO getMyNoteDAO() {
        return mMyNoteDAO;
    }

    /**
     * Saves the user's note on the item; returns it, or null when it could not be stored.
     */
    public QMMyNote addNote(QMObject target, NoteType noteType, String text) {
        // A new object is built each time rather than looked up, so adding twice to the same item
        // gives two notes.
        QMMyNote note = new QMMyNote(mMyNoteDAO.getDbContext(), mMyNoteDAO.getDBManager());
        note.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        note.setObjectId(target.getObjectId());
        // Stored as the enum name, e.g. EVENT_TYPE, the same text MyNoteDAO matches on.
        note.setNoteType(noteType.name());
        note.setNote(text);
        try {
            note.save();
            return note;
        } catch (Exception e) {
            // A failed save is logged and turned into a null result instead of an exception.
            QL.with(getQMQuickEvent().getQMContext(), this).e("Failed to save a note", e);
            return null;
        }
    }

    /**
     * Kind of item a note belongs to.
     */
    public enum NoteType {
        EVENT_TYPE
    }
}
