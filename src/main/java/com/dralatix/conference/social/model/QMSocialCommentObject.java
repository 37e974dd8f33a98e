package com.dralatix.conference.social.model;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One comment on an object, as the social server sends it. Comments live only in the social
 * helper's memory cache, never in a database: the object has no database context and its values
 * are plain fields.
 */
public class QMSocialCommentObject extends QMObject {

    private String mId;
    private String mComment;
    private String mAttendeeId;
    private String mTargetComponent;
    private String mTargetId;
    /** Format yyyy-MM-dd'T'HH:mm:ssZ; null or empty for a comment not yet confirmed. */
    private String mTime;

    public QMSocialCommentObject() {
        super((QMDBContext) null, (QMDatabaseManager) null);
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public String getDbName() {
        return null;
    }

    public String getObjectIdColumnName() {
        return null;
    }

    public String getStringId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public String getAttendeeId() {
        return mAttendeeId;
    }

    public void setAttendeeId(String attendeeId) {
        mAttendeeId = attendeeId;
    }

    public String getTargetComponent() {
        return mTargetComponent;
    }

    public void setTargetComponent(String targetComponent) {
        mTargetComponent = targetComponent;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }
}
