/*
 * Posts, replaces and cancels status-bar notifications through the system NotificationManager,
 * either as a titled text message or as a determinate progress bar. Every notification is keyed by
 * the package name of the injected context plus the caller's id, so a later call with the same id
 * replaces or cancels the earlier one. Both posting paths build a fresh builder per call, attach a
 * content intent only on platforms before Honeycomb, and first seed QMApplication.context from the
 * caller's context if it is still null.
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
import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;

import javax.inject.Inject;

public class NotifierImpl implements Notifier {
    
    /**
     * Injected context, read only to derive the notification tag; each call's own context is used
     * for the system service and the builder.
     */
    private Context mContext;
    
    @Inject
    public NotifierImpl(Context context) {
        mContext = context;
    }
    
    @Override
    public void showNotification(Context context, QMContext qmContext, int notificationId,
            String title, String message) {
        // Delegates with a null intent, which on pre-Honeycomb platforms becomes an empty Intent
        // in buildPendingIntent.
        showNotification(context, qmContext, notificationId, title, message, null);
    }
    
    @Override
    public void showNotification(Context context, QMContext qmContext, int notificationId,
            String title, String message, Intent notificationIntent) {
        setGlobalsContextIfItIsBlank(context);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context);
        
        // Null on Honeycomb and later, so the notification then gets no tap action.
        PendingIntent contentIntent = buildPendingIntent(context, notificationIntent);

        mNotificationBuilder.setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.icon_notification)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        if(contentIntent != null) {
            mNotificationBuilder.setContentIntent(contentIntent);
        }
    
        Notification notification = mNotificationBuilder.build();
        // AUTO_CANCEL removes the notification when the user taps it; ONLY_ALERT_ONCE keeps a
        // re-post with the same tag and id from sounding or vibrating again.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        
        notificationManager.notify(getNotificationTag(), notificationId, notification);
    }

    @Override
    public void dismissNotification(Context context, QMContext qmContext, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same tag as notify, since a cancel only matches a notification posted with that
        // tag and id.
        notificationManager.cancel(getNotificationTag(), notificationId);
    }

    @Override
    public void updateProgress(Context context, QMContext qmContext, int notificationId, String title,  int percentage) {
        setGlobalsContextIfItIsBlank(context);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context);
        
        mNotificationBuilder = mNotificationBuilder
                .setContentTitle(title)
                .setSmallIcon(R.drawable.icon_notification)
                .setProgress(100, percentage, false);
        
        PendingIntent contentIntent = buildPendingIntent(context, null);

        if(contentIntent != null) {
            mNotificationBuilder.setContentIntent(contentIntent);
        }

        
        Notification notification = mNotificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        
        notificationManager.notify(getNotificationTag(), notificationId, notification);
    }
    
    @Override
    public void updateTitle(Context context, QMContext qmContext, int notificationId, String title){
        // unimplemented
    }
    
    protected String getNotificationTag() {
        // The same for every call in one app, so only notificationId tells these notifications
        // apart.
        return mContext.getPackageName();
    }
    
    protected PendingIntent buildPendingIntent(Context context, Intent notificationIntent){
        PendingIntent contentIntent = null;
        
        // Before Honeycomb an activity PendingIntent is built, falling back to an empty Intent
        // when none is given; on later platforms nothing is built and null is returned.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent != null ? notificationIntent : new Intent(), 0);
        }
        
        return contentIntent;
    }
    
    /**
     * Sets the global application context if it is not set yet.
     */
    void setGlobalsContextIfItIsBlank(Context ctx){
        // Only the first context seen is kept; later calls leave an existing value untouched.
        if (QMApplication.context == null) {
            QMApplication.context = ctx;
        }
    }
}
