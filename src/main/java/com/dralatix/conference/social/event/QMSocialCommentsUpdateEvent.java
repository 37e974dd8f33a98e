package com.dralatix.conference.social.event;

/**
 * Posted when the cached comments changed (local change or server response).
 */
public class QMSocialCommentsUpdateEvent {

    public QMSocialCommentsUpdateEvent() {
    }
}
