package com.dralatix.conference.social.event;

/**
 * Asks the social component to load the like/comment counts of a component's objects, or of one
 * object when targetObjectId is set. skipCache drops the cached counts first.
 */
public class QMSocialStatusInitEvent {

    public String componentName;
    public String targetObjectId;
    public boolean skipCache;

    public QMSocialStatusInitEvent(String componentName) {
        this(componentName, null, false);
    }

    public QMSocialStatusInitEvent(String componentName, String targetObjectId, boolean skipCache) {
        this.componentName = componentName;
        this.targetObjectId = targetObjectId;
        this.skipCache = skipCache;
    }
}
