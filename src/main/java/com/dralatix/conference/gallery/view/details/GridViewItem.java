/*
 * An image view for grid cells whose size is decided entirely by the width the grid offers.
 */
package com.dralatix.conference.gallery.view.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square image cell of the photo grid: its height always equals its width.
 */
public class GridViewItem extends ImageView {

    public GridViewItem(Context context) {
        super(context);
    }

    public GridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec lets the parent's width decide both sides. For
        // example, a 120px column gives a 120x120 cell whatever height was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
