package com.dralatix.conference.social.model;

import android.databinding.BaseObservable;

import com.dralatix.dowjones16.BR;

/**
 * Like and comment counts of one object, plus whether the user likes it. Observable, so bound
 * views follow every change. A time stamp of 1 marks a local change not yet confirmed by the
 * server; otherwise it is the server time stamp of the last fetch.
 */
public class QMSocialStatusObject extends BaseObservable {

    private String mObjectId;
    private int mLikeCount;
    private boolean mLikeStatus;
    private int mCommentCount;
    private long mTimeStamp;

    public QMSocialStatusObject() {
    }

    public QMSocialStatusObject(String objectId) {
        mObjectId = objectId;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
        notifyPropertyChanged(BR.likeCount);
    }

    public boolean getLikeStatus() {
        return mLikeStatus;
    }

    public void setLikeStatus(boolean likeStatus) {
        mLikeStatus = likeStatus;
        notifyPropertyChanged(BR.likeStatus);
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
        notifyPropertyChanged(BR.commentCount);
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    /**
     * True when the server reports data newer than the data these counts came from.
     */
    public boolean isExpired(long serverTimestamp) {
        return serverTimestamp > mTimeStamp;
    }
}
