/*
 * Hand-written data binding for the exhibitor row. setSocialStatus observes the status object as
 * local field 0, stores it and asks for a rebind. A change inside that object reaches
 * onFieldChange, which marks the binding dirty. executeBindings then writes the like count, shows
 * the likes layout and picks the like icon. mDirty, guarded by the binding's own lock, is what
 * hasPendingBindings reports.
 */
package com.dralatix.conference.exhibitors.viewmodel;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.dowjones16.R;

/**
 * Binding of the exhibitor row (layout qm_exhibitor_widget): its social status shows the like
 * count and my like (exhibitors have no comments: the social component never counts them).
 * Changes of the bound status object rebind the row.
 */
public class QMExhibitorWidgetBinding extends ViewDataBinding {
    private QMSocialStatusObject mSocialStatus;
    /**
     * Starts true, so pending work is reported before anything has been bound.
     */
    private boolean mDirty = true;

    public QMExhibitorWidgetBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field: socialStatus, index 0.
        super(bindingComponent, root, 1);
    }

    public static QMExhibitorWidgetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return new QMExhibitorWidgetBinding(null, inflater.inflate(R.layout.qm_exhibitor_widget, root, attachToRoot));
    }

    public void setSocialStatus(QMSocialStatusObject socialStatus) {
        // Replaces any object observed earlier in slot 0, so from now on only changes of the new
        // status mark the row dirty.
        updateRegistration(0, socialStatus);
        synchronized (this) {
            mSocialStatus = socialStatus;
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        QMSocialStatusObject socialStatus;
        // The field is copied and the flag cleared under the lock; the views are set outside it.
        synchronized (this) {
            socialStatus = mSocialStatus;
            mDirty = false;
        }
        // With no status nothing is written and the views keep what they showed before; a true
        // like status picks the selected icon.
        if (socialStatus != null) {
            ((TextView) getRoot().findViewById(R.id.likeCountLabel)).setText(String.valueOf(socialStatus.getLikeCount()));
            getRoot().findViewById(R.id.likesLayout).setVisibility(View.VISIBLE);
            ((ImageView) getRoot().findViewById(R.id.likesCountImageView)).setImageResource(
                    socialStatus.getLikeStatus() ? R.drawable.like_selected_gallery : R.drawable.like_gallery);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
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
        // No layout variables are declared, so the generic setter accepts none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true for field 0 tells the data binding base that the change needs a rebind;
        // any other id is ignored.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirty = true;
            }
            return true;
        }
        return false;
    }
}
