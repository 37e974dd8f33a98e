package com.dralatix.conference.social.widgetInterface;

import com.dralatix.conference.social.model.QMSocialStatusObject;

/**
 * What a social (like/comment) widget asks of the screen that hosts it.
 */
public interface QMSocialWidgetInterface {

    QMSocialStatusObject getSocialStatusObject();

    String getTargetComponentName();

    void updateView();
}
