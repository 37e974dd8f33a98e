package com.dralatix.qmactivity;

import android.content.Context;
import android.support.v7.view.menu.ActionMenuItemView;
import android.util.AttributeSet;

/**
 * A toolbar's action item (layout abc_action_menu_item_layout, which replaces AppCompat's). An
 * item with an icon that asks to show its title (showAsAction withText) shows both on every
 * screen; AppCompat's own item shows the title beside an icon only on a screen 480 dp wide or in
 * landscape.
 */
public class QMActionMenuItemView extends ActionMenuItemView {

    public QMActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setExpandedFormat(true);
    }
}
