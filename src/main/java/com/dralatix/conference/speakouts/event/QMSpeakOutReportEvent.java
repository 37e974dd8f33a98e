package com.dralatix.conference.speakouts.event;

/**
 * A speak-out was reported to the server.
 */
public class QMSpeakOutReportEvent {

    public String mSpeakOutId;

    public QMSpeakOutReportEvent(String speakOutId) {
        mSpeakOutId = speakOutId;
    }
}
