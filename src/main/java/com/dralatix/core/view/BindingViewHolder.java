package com.dralatix.core.view;

import android.databinding.ViewDataBinding;

/**
 * A {@link ViewHolder} that also keeps the data binding of its layout.
 */
public class BindingViewHolder<B extends ViewDataBinding> extends ViewHolder {

    private final B mLayoutBinding;

    public BindingViewHolder(B layoutBinding) {
        mLayoutBinding = layoutBinding;
        if (layoutBinding != null) {
            putParent(layoutBinding.getRoot());
        }
    }

    public B getLayoutBinding() {
        return mLayoutBinding;
    }
}
