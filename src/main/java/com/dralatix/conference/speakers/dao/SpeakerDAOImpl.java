package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.social.dao.QMLocalTableDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

public class SpeakerDAOImpl extends QMLocalTableDAO implements SpeakerDAO {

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
        return query(QMSpeaker.DB_NAME,
                "SELECT s.* FROM " + QMSpeaker.TABLE_NAME + " s JOIN EventSpeakerLinks l ON l.speakerId = s."
                        + QMSpeaker.COL_SPEAKERID + " WHERE l.eventId = ? AND l.isActive = ? AND s.isActive = ?"
                        + " ORDER BY s." + QMSpeaker.COL_LASTNAME + " COLLATE NOCASE, s." + QMSpeaker.COL_FIRSTNAME + " COLLATE NOCASE",
                eventId, "1", "1");
    }
}
