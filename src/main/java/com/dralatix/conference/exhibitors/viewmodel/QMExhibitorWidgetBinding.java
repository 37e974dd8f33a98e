package com.dralatix.conference.exhibitors.viewmodel;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.dowjones16.R;

/**
 * Binding of the exhibitor row (layout qm_exhibitor_widget): its social status shows the like
 * and comment counts in the row's count labels.
 */
public class QMExhibitorWidgetBinding extends ViewDataBinding {
    private QMSocialStatusObject mSocialStatus;
    private boolean mDirty = true;

    public QMExhibitorWidgetBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    public static QMExhibitorWidgetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return new QMExhibitorWidgetBinding(null, inflater.inflate(R.layout.qm_exhibitor_widget, root, attachToRoot));
    }

    public void setSocialStatus(QMSocialStatusObject socialStatus) {
        synchronized (this) {
            mSocialStatus = socialStatus;
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        QMSocialStatusObject socialStatus;
        synchronized (this) {
            socialStatus = mSocialStatus;
            mDirty = false;
        }
        if (socialStatus != null) {
            setCount(R.id.likeCountLabel, socialStatus.getLikeCount());
            setCount(R.id.commentCountLabel, socialStatus.getCommentCount());
        }
    }

    private void setCount(int id, int count) {
        TextView label = getRoot().findViewById(id);
        if (label != null) {
            label.setText(String.valueOf(count));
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
