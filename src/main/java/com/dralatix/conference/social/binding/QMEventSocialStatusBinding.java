/*
 * Binds the like and comment counts and the my-schedule marker onto the event row's views. Each of
 * the three setters stores its value, marks the binding dirty, notifies and requests a rebind.
 * executeBindings then snapshots all three values under the lock and redraws every view. Only the
 * status object is observed, so changes to its fields rebind the row. The stylesheet and schedule
 * status are reread only when their setters or invalidateAll run.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.dowjones16.BR;
import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

/**
 * Binding of the event row (layout qm_event_widget): the like and comment counts of the session
 * (each shown only when above 0, joined by a hyphen when both show), and the "in my schedule"
 * marker (topRightImage). Count changes of the bound status object rebind the row.
 */
public class QMEventSocialStatusBinding extends ViewDataBinding {

    public final TextView socialStatusLikeView;
    public final TextView socialStatusCommentView;
    public final TextView socialStatusHyphenText;
    public final ImageView topRightImage;

    private QMSocialStatusObject mSocialStatus;
    private QMStyleSheet mStylesheet;
    private QMMyScheduleStatus mMyScheduleStatus;
    /**
     * A single flag rather than per-variable bits, so every pass redraws every view. It starts
     * true so the first pass always runs.
     */
    private boolean mDirty = true;

    public QMEventSocialStatusBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field: socialStatus, index 0.
        super(bindingComponent, root, 1);
        // When the layout lacks an id, findViewById returns null, which is why executeBindings
        // checks each view before using it.
        socialStatusLikeView = (TextView) root.findViewById(R.id.socialStatusLikeView);
        socialStatusCommentView = (TextView) root.findViewById(R.id.socialStatusCommentView);
        socialStatusHyphenText = (TextView) root.findViewById(R.id.socialStatusHyphenText);
        topRightImage = (ImageView) root.findViewById(R.id.topRightImage);
        // Queues a first pass even if no setter is called. With all variables null, both counts
        // read 0 and everything but the color stays hidden.
        invalidateAll();
    }

    public static QMEventSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, LayoutInflater.inflate returns the parent, so the views are
        // looked up under the whole parent.
        return new QMEventSocialStatusBinding(null, inflater.inflate(R.layout.qm_event_widget, root, attachToRoot));
    }

    public void setSocialStatus(QMSocialStatusObject socialStatus) {
        // Moves the listener for local field 0 from the previous status object to this one, so its
        // later changes arrive through onFieldChange.
        updateRegistration(0, socialStatus);
        mSocialStatus = socialStatus;
        markDirty();
        notifyPropertyChanged(BR.socialStatus);
        requestRebind();
    }

    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    public void setStylesheet(QMStyleSheet stylesheet) {
        mStylesheet = stylesheet;
        markDirty();
        notifyPropertyChanged(BR.stylesheet);
        requestRebind();
    }

    public QMStyleSheet getStylesheet() {
        return mStylesheet;
    }

    public void setMyScheduleStatus(QMMyScheduleStatus myScheduleStatus) {
        mMyScheduleStatus = myScheduleStatus;
        markDirty();
        notifyPropertyChanged(BR.myScheduleStatus);
        requestRebind();
    }

    public QMMyScheduleStatus getMyScheduleStatus() {
        return mMyScheduleStatus;
    }

    /**
     * Locked because executeBindings reads and clears the flag under the same monitor.
     */
    private void markDirty() {
        synchronized (this) {
            mDirty = true;
        }
    }

    @Override
    public void invalidateAll() {
        markDirty();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // An unknown id returns false. A value of the wrong type for a known id throws
        // ClassCastException from the cast.
        if (variableId == BR.socialStatus) {
            setSocialStatus((QMSocialStatusObject) variable);
        } else if (variableId == BR.stylesheet) {
            setStylesheet((QMStyleSheet) variable);
        } else if (variableId == BR.myScheduleStatus) {
            setMyScheduleStatus((QMMyScheduleStatus) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change of the status object, whatever its fieldId, marks the whole row dirty.
        // Returning true asks the framework to rebind.
        if (localFieldId == 0) {
            markDirty();
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        QMSocialStatusObject socialStatus;
        QMStyleSheet stylesheet;
        QMMyScheduleStatus myScheduleStatus;
        // The values are copied and the flag cleared under the lock, so a setter running during
        // this pass sets the flag again for the next pass.
        synchronized (this) {
            socialStatus = mSocialStatus;
            stylesheet = mStylesheet;
            myScheduleStatus = mMyScheduleStatus;
            mDirty = false;
        }
        // A null status counts as 0 likes and 0 comments, which hides both count views.
        int likeCount = socialStatus != null ? socialStatus.getLikeCount() : 0;
        int commentCount = socialStatus != null ? socialStatus.getCommentCount() : 0;

        if (socialStatusLikeView != null) {
            String likeCountString = String.valueOf(likeCount);
            // Example: likeCount 1 uses LABEL_LIKE with "1", while 0 or 2 uses LABEL_LIKES.
            socialStatusLikeView.setText(likeCount == 1 ? L.getString(L.LABEL_LIKE, likeCountString) : L.getString(L.LABEL_LIKES, likeCountString));
            socialStatusLikeView.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);
        }
        if (socialStatusCommentView != null) {
            String commentCountString = String.valueOf(commentCount);
            socialStatusCommentView.setText(commentCount == 1 ? L.getString(L.LABEL_COUNT_COMMENT, commentCountString) : L.getString(L.LABEL_COUNT_COMMENTS, commentCountString));
            socialStatusCommentView.setVisibility(commentCount > 0 ? View.VISIBLE : View.GONE);
        }
        if (socialStatusHyphenText != null) {
            // Example: 3 likes and 0 comments shows the like view only, with no hyphen. 2 likes
            // and 5 comments shows all three views.
            socialStatusHyphenText.setVisibility(likeCount > 0 && commentCount > 0 ? View.VISIBLE : View.GONE);
        }
        // A null stylesheet leaves the text colors as they were rather than resetting them.
        if (stylesheet != null) {
            int color = stylesheet.getSubtitleColor();
            if (socialStatusLikeView != null) {
                socialStatusLikeView.setTextColor(color);
            }
            if (socialStatusCommentView != null) {
                socialStatusCommentView.setTextColor(color);
            }
            if (socialStatusHyphenText != null) {
                socialStatusHyphenText.setTextColor(color);
            }
        }
        if (topRightImage != null) {
            // A null schedule status counts as not in the schedule, so the marker is hidden.
            boolean inMySchedule = myScheduleStatus != null && myScheduleStatus.getIsInMySchedule();
            topRightImage.setVisibility(inMySchedule ? View.VISIBLE : View.GONE);
        }
    }
}
