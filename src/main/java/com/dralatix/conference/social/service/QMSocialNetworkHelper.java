package com.dralatix.conference.social.service;

import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Likes, comments and reports on the objects of other components, with in-memory caches of the
 * counts.
 */
public interface QMSocialNetworkHelper {

    /**
     * Names of the components whose objects can be commented on. A comment change updates the
     * comment count of the object under each of them.
     */
    List<String> socialStatusComponents = Collections.unmodifiableList(Arrays.asList("Gallery", "Events", "Speakers"));

    enum SocialAction {
        Add, Edit, Delete, Like, UnLike, modFlag
    }

    void commentThisObject(String targetComponent, String targetObjectId, String commentId, String comment, SocialAction action, QMCallback<Boolean> callback);

    void reportThisObject(String targetComponent, String targetObjectId, String socialCommentObjectId, SocialAction action, QMCallback<Boolean> callback);

    void whatDoYouThinkOfThisObject(String targetComponent, String targetObjectId, SocialAction action, QMCallback<Boolean> callback);

    List<String> getWhoLikes(String targetComponent, String targetObjectId, int offset, int limit, QMCallback<List<String>> callback);

    Map<String, QMSocialStatusObject> initSocialStatusForObjects(String targetComponent, String[] objectIds);

    QMSocialStatusObject getSocialStatusForResource(String componentName, String resourceId);

    Map<String, QMSocialStatusObject> getSocialStatusForComponent(String componentName);

    Map<String, QMSocialCommentObject> initCommentsForObject(String targetComponent, String objectId, int offset, int limit);

    void invalidateCache(String targetComponentName);

    void purgeCache();
}
