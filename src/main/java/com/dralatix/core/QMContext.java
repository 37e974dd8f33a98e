package com.dralatix.core;

/**
 * Names the event (application id) that a piece of work belongs to: logging, files, databases.
 * Two contexts are equal when they name the same app id.
 */
public class QMContext {

    private final String mAppId;

    public QMContext() {
        this(null);
    }

    public QMContext(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QMContext)) {
            return false;
        }
        QMContext other = (QMContext) o;
        return mAppId == null ? other.mAppId == null : mAppId.equals(other.mAppId);
    }

    @Override
    public int hashCode() {
        return mAppId == null ? 0 : mAppId.hashCode();
    }

    @Override
    public String toString() {
        return "QMContext{" + mAppId + "}";
    }
}
