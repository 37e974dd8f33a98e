/*
 * Builds the custom RemoteViews content of a notification in one of two layouts, a plain one and
 * an extra one with positive and negative action buttons. Builder creates the NotificationView
 * when it is constructed, and its setters change that same object and return the builder for
 * chaining. build hands back that object itself, so a setter called after build still changes it.
 */
package com.dralatix.core.view;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dralatix.dowjones16.R;

public class NotificationView extends RemoteViews {

    /**
     * Private, so instances come only from the builders or the two public RemoteViews-style
     * constructors; the layout is looked up in the calling app's own package.
     */
    private NotificationView(Context context, int layout) {
        super(context.getPackageName(), layout);
    }

    public NotificationView(RemoteViews land, RemoteViews port) {
        super(land, port);
    }

    public NotificationView(Parcel parcel) {
        super(parcel);
    }

    public static class Builder {

        protected NotificationView view;

        /**
         * Used by BigBuilder: the title and message start hidden and the icon is set before any
         * setter runs.
         */
        protected Builder(Context context, int layout) {
            view = new NotificationView(context, layout);

            view.setViewVisibility(R.id.notification_title, View.GONE);
            view.setViewVisibility(R.id.notification_message, View.GONE);
            view.setImageViewResource(R.id.notification_icon, R.drawable.icon_notification);
        }

        /**
         * Unlike the protected constructor, this one hides nothing and sets no icon, so title,
         * message and icon show as the layout defines them until a setter changes them.
         */
        public Builder(Context context) {
            view = new NotificationView(context, R.layout.notification);
        }

        /**
         * A null or empty title hides the title view rather than showing an empty line; setMessage
         * follows the same rule.
         */
        public Builder setTitle(CharSequence title) {
            if (TextUtils.isEmpty(title)) {
                view.setViewVisibility(R.id.notification_title, View.GONE);
            } else {
                view.setTextViewText(R.id.notification_title, title);
                view.setViewVisibility(R.id.notification_title, View.VISIBLE);
            }
            return this;
        }

        public Builder setMessage(CharSequence message) {
            if (TextUtils.isEmpty(message)) {
                view.setViewVisibility(R.id.notification_message, View.GONE);
            } else {
                view.setTextViewText(R.id.notification_message, message);
                view.setViewVisibility(R.id.notification_message, View.VISIBLE);
            }
            return this;
        }

        public NotificationView build() {
            return view;
        }
    }

    public static class BigBuilder extends Builder {

        public BigBuilder(Context context) {
            super(context, R.layout.notification_extra);

            view.setViewVisibility(R.id.notification_action_negative, View.GONE);
        }

        /**
         * Sets only the click intent and label, so the positive button keeps the visibility the
         * layout gives it; the negative one stays hidden from the constructor until
         * setNegativeAction.
         */
        public BigBuilder setPositiveAction(PendingIntent intent, CharSequence title) {
            view.setOnClickPendingIntent(R.id.notification_action_positive, intent);
            view.setTextViewText(R.id.notification_action_positive, title);

            return this;
        }

        public BigBuilder setNegativeAction(PendingIntent intent, CharSequence title) {
            view.setOnClickPendingIntent(R.id.notification_action_negative, intent);
            view.setTextViewText(R.id.notification_action_negative, title);
            view.setViewVisibility(R.id.notification_action_negative, View.VISIBLE);

            return this;
        }
    }

}
