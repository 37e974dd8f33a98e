/*
 * Shows one ongoing progress notification and keeps its builder, so later calls can change
 * progress, title, text or tap action in place. The constructor posts it with an indeterminate
 * bar; each update method mutates the shared builder and re-posts under the same tag and id, so
 * settings accumulate and the notification is replaced rather than duplicated. cancel removes it
 * under that same key.
 */
package com.dralatix.core.tools.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dralatix.application.QMApplication;
import com.dralatix.dowjones16.R;

public class ProgressNotification {

    private NotificationManager notificationManager;
    /**
     * Shared by all update methods; every change stays in it and is carried into each later post.
     */
    private NotificationCompat.Builder mBuilder;
    private Notification notification;
    private int notificationId;
    private String mTag;

    public ProgressNotification(Context ctx, String appId, String tag, int notificationID, String title, final Intent notificationIntent) {

        if (QMApplication.context == null){
            QMApplication.context = ctx;
        }

        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationId = notificationID;
        mTag = tag;

        mBuilder = new NotificationCompat.Builder(ctx);

        notification = mBuilder.setContentTitle(title)
                .setSmallIcon(R.drawable.icon_notification)
                .setProgress(100, 0, true)
                .setOngoing(true)
                .build();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent != null ? notificationIntent : new Intent(), 0);
            mBuilder.setContentIntent(contentIntent);
        }

        // Replaces the raw tag stored above, e.g. tag "upload" and appId "42" give
        // "com.dralatix.snap.upload_42".
        mTag = getNotificationTag(appId, tag);
        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }

    public void updatePendingIntent(Context ctx, Intent intent) {
        // Modifies the caller's Intent, which must be non-null; REORDER_TO_FRONT brings a running
        // instance of the target activity forward instead of starting another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 and FLAG_UPDATE_CURRENT: an equal intent reuses the existing PendingIntent
        // with the new extras.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);
        notificationManager.notify(mTag,notificationId, mBuilder.build());
    }

    public void updatePendingIntent(PendingIntent intent) {
        mBuilder.setContentIntent(intent);
        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }

    public void updateProgress(int percentage) {
        // Switches the bar from indeterminate to determinate with max 100.
        mBuilder.setProgress(100, percentage, false);
        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }

    public void updateTitle(String title) {
        mBuilder.setContentTitle(title);
        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }

    public void updateContentText(String text) {
        mBuilder.setContentText(text);
        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }

    //removes only the notification, not all notifications
    public void cancel() {
        notificationManager.cancel(mTag, notificationId);
    }

    private String getNotificationTag(String appId, String tag) {
        return String.format("com.dralatix.snap.%s_%s", tag, appId);
    }
}
