package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * One block of a detail screen. Its life: createView (inflates getLayout, keeps the root as mView
 * and stores createWidgetViewHolder's holder in the root's tag), setupView (takes the view to
 * work on and wires the tap action), styleView, bindView (puts the data in).
 */
public abstract class QMWidget {

    protected Context mContext;
    protected QMContext qmContext;
    protected QMStyleSheet mStyleSheet;
    protected View mView;
    protected QMWidgetAction mItemClick;
    private final String mContentDescriptor;
    private int mBackgroundResource;

    public QMWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        mContext = context;
        this.qmContext = qmContext;
        mStyleSheet = styleSheet;
        mContentDescriptor = contentDescriptor;
    }

    protected abstract int getLayout();

    public View createView(ViewGroup parentView, LayoutInflater inflater) {
        View view = inflater.inflate(getLayout(), parentView, false);
        updateView(view);
        if (mContext == null) {
            mContext = mView.getContext();
        }
        ViewHolder viewHolder = createWidgetViewHolder();
        if (viewHolder != null) {
            viewHolder.putParent(mView);
            mView.setTag(viewHolder);
        }
        return mView;
    }

    public void updateView(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    public ViewHolder createWidgetViewHolder() {
        return new ViewHolder();
    }

    /**
     * Works on view from now on and wires the tap action (if any) to it.
     */
    public void setupView(View view) {
        if (view != null) {
            mView = view;
        }
        if (mView != null && mItemClick != null) {
            mView.setClickable(true);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClick != null) {
                        mItemClick.performClick(v);
                    }
                }
            });
        }
    }

    public void styleView() {
        if (mView != null && mBackgroundResource != 0) {
            mView.setBackgroundResource(mBackgroundResource);
        }
    }

    public void bindView(View view) {
        bindContentDescriptor();
    }

    public void setItemClick(QMWidgetAction itemClick) {
        mItemClick = itemClick;
        if (mView != null) {
            setupView(mView);
        }
    }

    public void setBackgroundResource(int resId) {
        mBackgroundResource = resId;
        if (mView != null) {
            mView.setBackgroundResource(resId);
        }
    }

    /**
     * Background of a tappable widget: the style sheet's selectable background.
     */
    public int getActionBackgroundDrawableResource() {
        return mStyleSheet.getWidgetBackground(WidgetBackgroundRoundedType.none, true);
    }

    public String getContentDescriptor() {
        return mContentDescriptor;
    }

    public void bindContentDescriptor() {
        if (mView != null && mContentDescriptor != null) {
            mView.setContentDescription(mContentDescriptor);
        }
    }
}
