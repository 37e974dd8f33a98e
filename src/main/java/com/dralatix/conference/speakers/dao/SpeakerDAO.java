package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;

public interface SpeakerDAO {

    QMSpeaker init(long id);

    QMSpeaker init(Cursor cursor, int position);

    /** Active speakers of one session, by last then first name. */
    Cursor getSpeakersByEventId(String eventId);

    /** Active speakers, by last then first name. */
    Cursor getListingData();

    /** Active speakers whose name, title or company contains the text. */
    Cursor searchListingData(String text);
}
