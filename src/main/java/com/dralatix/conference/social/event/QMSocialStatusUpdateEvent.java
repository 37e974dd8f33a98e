package com.dralatix.conference.social.event;

/**
 * Posted when cached like/comment counts changed (local change or server response).
 */
public class QMSocialStatusUpdateEvent {

    public QMSocialStatusUpdateEvent() {
    }
}
