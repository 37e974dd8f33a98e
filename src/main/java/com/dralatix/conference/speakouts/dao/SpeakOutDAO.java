package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;

import com.dralatix.conference.speakouts.model.QMSpeakOut;

public interface SpeakOutDAO {

    /** A new, empty speak-out row. */
    QMSpeakOut init();

    QMSpeakOut init(String speakOutId);

    /** Active speak-outs, newest first. */
    Cursor getListingData();
}
