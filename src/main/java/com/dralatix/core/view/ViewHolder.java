package com.dralatix.core.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the views of a row or widget by id, so they are looked up once. Stored as the root
 * view's tag.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private View mParent;

    public ViewHolder() {
    }

    public void putParent(View parent) {
        mParent = parent;
    }

    public View getParent() {
        return mParent;
    }

    /**
     * Keeps the view {@code id} found in {@code parent} (null when it has none).
     */
    public void putViewFromParent(View parent, int id) {
        mViews.put(id, parent == null ? null : parent.findViewById(id));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        return (T) mViews.get(id);
    }
}
