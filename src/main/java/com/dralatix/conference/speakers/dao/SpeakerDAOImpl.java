/*
 * Runs the speaker queries against the Speakers table of ConferenceDB and wraps the event's
 * database context in QMSpeaker objects; each of the three queries keeps only rows with isActive =
 * 1.
 */
package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

public class SpeakerDAOImpl extends QMFeatureDAO implements SpeakerDAO {

    /**
     * Case-insensitive sort by last name, ties broken by first name; shared by the listing and the
     * search.
     */
    private static final String ORDER = " ORDER BY " + QMSpeaker.COL_LASTNAME + " COLLATE NOCASE, "
            + QMSpeaker.COL_FIRSTNAME + " COLLATE NOCASE";

    public SpeakerDAOImpl(QMContext qmContext, QMLocaleManager localeManager, QMDatabaseManager dbManager) {
        super(qmContext, localeManager, dbManager);
    }

    @Override
    public QMSpeaker init(long id) {
        return new QMSpeaker(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMSpeaker init(Cursor cursor, int position) {
        return new QMSpeaker(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public Cursor getSpeakersByEventId(String eventId) {
        // Joins through EventSpeakerLinks so both the link and the speaker must be active; the
        // ORDER BY is written out with the s. alias rather than ORDER to name the Speakers columns
        // inside the join.
        return rawQuery(QMSpeaker.DB_NAME,
                "SELECT s.* FROM " + QMSpeaker.TABLE_NAME + " s JOIN EventSpeakerLinks l ON l.speakerId = s."
                        + QMSpeaker.COL_SPEAKERID + " WHERE l.eventId = ? AND l.isActive = ? AND s.isActive = ?"
                        + " ORDER BY s." + QMSpeaker.COL_LASTNAME + " COLLATE NOCASE, s." + QMSpeaker.COL_FIRSTNAME + " COLLATE NOCASE",
                eventId, "1", "1");
    }

    @Override
    public Cursor getListingData() {
        return rawQuery(QMSpeaker.DB_NAME, "SELECT * FROM " + QMSpeaker.TABLE_NAME + " WHERE isActive = ?" + ORDER, "1");
    }

    @Override
    public Cursor searchListingData(String text) {
        // The text is wrapped in % so it matches anywhere, e.g. "lee" matches the full name "Ann
        // Lee"; % or _ typed in the text act as LIKE wildcards.
        String like = "%" + text + "%";
        return rawQuery(QMSpeaker.DB_NAME, "SELECT * FROM " + QMSpeaker.TABLE_NAME + " WHERE isActive = ? AND ("
                        + QMSpeaker.COL_FIRSTNAME + " || ' ' || " + QMSpeaker.COL_LASTNAME + " LIKE ? OR "
                        + QMSpeaker.COL_TITLE + " LIKE ? OR " + QMSpeaker.COL_COMPANY + " LIKE ?)" + ORDER,
                "1", like, like, like);
    }
}
