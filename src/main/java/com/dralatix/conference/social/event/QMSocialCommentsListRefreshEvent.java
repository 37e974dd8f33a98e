package com.dralatix.conference.social.event;

/**
 * Posted after a comment was added, edited or removed, so open comment lists reload.
 */
public class QMSocialCommentsListRefreshEvent {

    public QMSocialCommentsListRefreshEvent() {
    }
}
