package com.dralatix.conference.speakouts.event;

/**
 * A reported speak-out was stored as flagged content.
 */
public class QMSpeakOutReportInsertedEvent {

    public QMSpeakOutReportInsertedEvent() {
    }
}
