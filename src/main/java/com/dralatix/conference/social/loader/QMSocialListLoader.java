package com.dralatix.conference.social.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;

import java.util.Map;

/**
 * Loads, off the main thread, the like/comment counts of every object of the provider's
 * component. Yields null when the social component is not configured.
 */
public class QMSocialListLoader extends AsyncTaskLoader<Map<String, QMSocialStatusObject>> {

    private final QMSocialListLoaderHelper mHelper;
    private final QMSocialListLoaderProvider mProvider;

    public QMSocialListLoader(Context context, QMSocialListLoaderHelper helper, QMSocialListLoaderProvider provider) {
        super(context);
        mHelper = helper;
        mProvider = provider;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Map<String, QMSocialStatusObject> loadInBackground() {
        QMSocialComponent socialComponent = mProvider.getSocialComponent();
        if (socialComponent == null) {
            return null;
        }
        return socialComponent.initSocialStatusForObjects(mProvider.getTargetComponentName(), null);
    }
}
