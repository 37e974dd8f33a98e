package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;

import com.dralatix.conference.speakouts.model.QMSpeakOut;

public interface SpeakOutDAO {

    /** A new, empty speak-out row. */
    QMSpeakOut init();

    QMSpeakOut init(String speakOutId);

    QMSpeakOut init(Cursor cursor, int position);

    /** Active speak-outs, newest first, but those the logged-on user reported. */
    Cursor getListingData();
}
