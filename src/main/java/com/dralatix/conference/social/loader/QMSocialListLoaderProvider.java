package com.dralatix.conference.social.loader;

import com.dralatix.conference.social.QMSocialComponent;

/**
 * A component whose list rows show like/comment counts.
 */
public interface QMSocialListLoaderProvider {

    QMSocialListLoaderHelper getSocialListLoaderHelper();

    QMSocialComponent getSocialComponent();

    String getTargetComponentName();

    boolean isSocialEnabled();
}
