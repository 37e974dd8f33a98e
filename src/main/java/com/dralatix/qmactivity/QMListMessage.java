/*
 * Fills a message view with an image, a title and a message and then makes the view visible. Both
 * sticky-list classes call it to show their empty-list message.
 */
package com.dralatix.qmactivity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.dowjones16.R;
import com.dralatix.utility.TextUtility;

/**
 * The message a list shows in its emptyDetailsView: an image (drawable, else drawableResId when
 * > 0, else none), a title and a message.
 */
public final class QMListMessage {

    private QMListMessage() {
    }

    public static void show(View messageView, int drawableResId, Drawable drawable, String title, String message) {
        ImageView imageView = (ImageView) messageView.findViewById(R.id.background_icon_imageView);
        if (imageView != null) {
            // A drawable takes precedence over the resource id, so with both given the drawable is
            // shown. A drawableResId of 0 or below with no drawable hides the image.
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
            } else if (drawableResId > 0) {
                imageView.setImageResource(drawableResId);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        TextUtility.setText((TextView) messageView.findViewById(R.id.title_textView), title);
        TextUtility.setText((TextView) messageView.findViewById(R.id.subtitle_textView), message);
        messageView.setVisibility(View.VISIBLE);
    }
}
