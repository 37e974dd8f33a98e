package com.dralatix.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Finds an event's images by name (see {@link DrawableUtility}).
 */
public class QMGraphicsHelper {

    public QMGraphicsHelper() {
    }

    public Drawable getDrawable(Context context, String name, QMQuickEvent quickEvent) {
        return DrawableUtility.getDrawable(context, name, quickEvent);
    }
}
