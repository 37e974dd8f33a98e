package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;

public interface SpeakerDAO {

    QMSpeaker init(long id);

    QMSpeaker init(Cursor cursor, int position);

    /** Active speakers of one session, by last then first name. */
    Cursor getSpeakersByEventId(String eventId);
}
