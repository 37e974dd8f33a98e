/*
 * Binds the rows of a navigation drawer list from DrawerItem objects. createRowViewHolder caches
 * each row's icon, title and notification views, and bindContents fills them from the item's
 * component when it has one, or else from the item's own title and icon resource. The row at the
 * stored selected position gets a color derived from the navigation background, and every other
 * row gets a transparent selector. styleContents styles the views held in the shared fields that
 * bindContents assigns, so those fields carry per-row state across the two calls.
 */
package com.dralatix.conference.start.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MainDrawerMenuAdapter extends QMArrayViewHolderAdapter2<DrawerItem> {

    /**
     * These three fields are reassigned from the holder on every bindContents call, so they always
     * point at the most recently bound row, not a fixed one.
     */
    private ImageView mRowIconIV;
    private TextView mRowTitleTV;
    private TextView mRowNotificationTV;
    /**
     * -1 means no row is highlighted; any negative value acts the same, because bindContents only
     * highlights when the value is at least 0.
     */
    private int mSelectedPosition = -1;

    public MainDrawerMenuAdapter(Context context, QMQuickEvent quickEvent,
            ArrayList<DrawerItem> array) {
        super(context,quickEvent, array);
    }

    @Override
    protected ViewHolder createRowViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putParent(view);
        // Each view is looked up once per row view, so bindContents can fetch it by id without
        // searching the hierarchy again.
        viewHolder.putViewFromParent(view, R.id.rowIcon);
        viewHolder.putViewFromParent(view, R.id.rowTitle);
        viewHolder.putViewFromParent(view, R.id.rowNotificationTV);
        return viewHolder;
    }

    @Override
    protected void bindContents(ViewHolder viewHolder, int position) {
        mRowIconIV = viewHolder.get(R.id.rowIcon);
        mRowTitleTV = viewHolder.get(R.id.rowTitle);
        mRowNotificationTV = viewHolder.get(R.id.rowNotificationTV);

        Object item = getItem(position);
        DrawerItem drawerItem = (DrawerItem) item;
        QMComponent component = drawerItem.getQPComponent();

        // A component, when present, overrides the item's own title and icon resource.
        if(component != null){
            TextUtility.setText(mRowTitleTV, component.getTitle());
            // R.drawable.icon is the fallback resource passed to the lookup; if the result is
            // still null, the image view is left unchanged.
            Drawable icon = DrawableUtility.getDrawable(this.getContext(),component.getIcon(),R.drawable.icon,qmQuickEvent);
            if(icon != null) {
                mRowIconIV.setImageDrawable(icon);
            }
        } else {
            TextUtility.setText(mRowTitleTV, drawerItem.getTitle());
            mRowIconIV.setImageResource(drawerItem.getIconResId());
        }

        // The notification text is set in both branches, so every bind overwrites what a reused
        // row showed before.
        TextUtility.setText(mRowNotificationTV, drawerItem.getNotificationText());

        View parent = viewHolder.getParent();
        if(parent != null){
            // For example, with the selected position at 2, only row 2 gets the navigation
            // background color adjusted by 30 percent; the other rows take the else branch.
            if(mSelectedPosition >= 0 && position==mSelectedPosition){
                int pressedColor = BitmapDrawableUtility.getPressedColorByPercentage(styleSheet.getNavigationBackgroundColor(),30);
                parent.setBackgroundColor(pressedColor);
            } else {
                // The selector is reset explicitly because a reused row view could otherwise keep
                // the highlight color from the selected row.
                parent.setBackgroundResource(R.drawable.list_transparent_row_selector);
            }
        }
    }

    @Override
    protected void styleContents(ViewHolder viewHolder) {
        TextUtility.setTextStyle(mRowTitleTV,
                styleSheet.getDefaultNavigationTextSize(),
                styleSheet.getNavigationTextColor(),
                styleSheet.getSansSerifLightTypeface());

        // Notification text is 0.8 of the default navigation size, so a size of 15 gives 12.
        TextUtility.setTextStyle(mRowNotificationTV,
                styleSheet.getDefaultNavigationTextSize() * 0.8F,
                styleSheet.getNavigationTextColor(),
                styleSheet.getSansSerifLightTypeface());
        
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        // Every row type uses the same layout, so viewType is ignored.
        return R.layout.menu_drawer_row;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * This only stores the position; a row shows the change the next time it is bound.
     */
    public void setSelectedPosition(int position) {
        this.mSelectedPosition = position;
    }

}
