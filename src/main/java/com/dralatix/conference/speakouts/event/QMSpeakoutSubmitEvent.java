package com.dralatix.conference.speakouts.event;

/**
 * The user wrote a speak-out; the speak-outs component sends it.
 */
public class QMSpeakoutSubmitEvent {

    public String mContent;

    public QMSpeakoutSubmitEvent(String content) {
        mContent = content;
    }
}
