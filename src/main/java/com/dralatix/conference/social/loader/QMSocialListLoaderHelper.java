package com.dralatix.conference.social.loader;

import com.dralatix.conference.social.model.QMSocialStatusObject;

import java.util.Map;

/**
 * Holds the like/comment counts most recently loaded for a social list. The rows bind the status
 * objects themselves, so the helper only keeps the map the loader delivered.
 */
public class QMSocialListLoaderHelper {

    private final QMSocialListLoaderProvider mProvider;
    private Map<String, QMSocialStatusObject> mSocialStatusData;

    public QMSocialListLoaderHelper(QMSocialListLoaderProvider provider) {
        mProvider = provider;
    }

    public void updateAdapterData(Map<String, QMSocialStatusObject> data) {
        mSocialStatusData = data;
    }

    public void resetAdapterData() {
        mSocialStatusData = null;
    }
}
