/*
 * Holds one event's download state: an app id fixed at construction, a percentage that reads -1
 * until first set, and a downloaded flag that starts false. The setters store values as given,
 * with no range check.
 */
package com.dralatix.snap.model;

/**
 * Download state of one event, kept by the container component per app id.
 */
public class QuickEventDownloadingStatusObject {

    private final String mAppId;
    private int mProgressPercentage = -1;
    private boolean mDownloaded = false;

    public QuickEventDownloadingStatusObject(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getProgressPercentage() {
        return mProgressPercentage;
    }

    public void setProgressPercentage(int progressPercentage) {
        mProgressPercentage = progressPercentage;
    }

    public boolean isDownloaded() {
        return mDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        mDownloaded = downloaded;
    }
}
