/*
 * Maps one row of the notes table to a QMObject by naming the database, table and id column. Its
 * accessors read and write note text, attendee, object id and note type through the data mapper.
 * QMMyNotesComponent fills a new note with these setters and saves it, and MyNoteDAO builds notes
 * from query rows by cursor position.
 */
package com.dralatix.conference.mynotes.model;

import android.database.Cursor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One note of the user on an item (UserInfoDB table MyNotes).
 */
public class QMMyNote extends QMObject {

    public static final String DB_NAME = "UserInfoDB";
    public static final String TABLE_NAME = "MyNotes";

    /**
     * Column names used by the accessors below; noteType holds the enum name from
     * QMMyNotesComponent.NoteType.
     */
    public static final String COL_MYNOTEID = "myNoteId";
    public static final String COL_ATTENDEEID = "attendeeId";
    public static final String COL_OBJECTID = "objectId";
    public static final String COL_NOTETYPE = "noteType";
    public static final String COL_NOTE = "note";

    public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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

    /**
     * The note's own id column; objectId holds the id of the item the note is about.
     */
    public String getObjectIdColumnName() {
        return COL_MYNOTEID;
    }

    public String getNote() {
        return getDataMapper().getString(COL_NOTE);
    }

    /**
     * Setters only change the mapped values; the row changes when save is called.
     */
    public void setNote(String value) {
        getDataMapper().setValue(COL_NOTE, value);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(COL_ATTENDEEID, value);
    }

    public void setObjectId(String value) {
        getDataMapper().setValue(COL_OBJECTID, value);
    }

    public void setNoteType(String value) {
        getDataMapper().setValue(COL_NOTETYPE, value);
    }
}
