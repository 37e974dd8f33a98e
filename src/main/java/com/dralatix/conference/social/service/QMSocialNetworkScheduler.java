package com.dralatix.conference.social.service;

import android.os.Handler;
import android.os.Looper;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.core.tools.bus.QMEventBus;

/**
 * While started, asks the social component every REFRESH_INTERVAL_MILLIS to reload the
 * like/comment counts of one component (the social cache itself stays valid for 15 s). Does
 * nothing when there is no social component.
 */
public class QMSocialNetworkScheduler {

    static final long REFRESH_INTERVAL_MILLIS = 15000L;

    private final QMSocialComponent mSocialComponent;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRefreshTask;

    public QMSocialNetworkScheduler(QMSocialComponent socialComponent) {
        mSocialComponent = socialComponent;
    }

    public void startScheduler(final String componentName) {
        stopScheduler();
        if (mSocialComponent == null) {
            return;
        }
        mRefreshTask = new Runnable() {
            @Override
            public void run() {
                QMEventBus.getInstance().post(new QMSocialStatusInitEvent(componentName));
                mHandler.postDelayed(this, REFRESH_INTERVAL_MILLIS);
            }
        };
        mHandler.postDelayed(mRefreshTask, REFRESH_INTERVAL_MILLIS);
    }

    public void stopScheduler() {
        if (mRefreshTask != null) {
            mHandler.removeCallbacks(mRefreshTask);
            mRefreshTask = null;
        }
    }
}
