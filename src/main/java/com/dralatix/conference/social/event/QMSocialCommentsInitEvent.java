package com.dralatix.conference.social.event;

/**
 * Asks the social component to load the comments of one object in the background.
 */
public class QMSocialCommentsInitEvent {

    public String componentName;
    public String objectId;

    public QMSocialCommentsInitEvent(String componentName, String objectId) {
        this.componentName = componentName;
        this.objectId = objectId;
    }
}
