/*
 * Every call takes the Android Context, the event's QMContext and an int notification id. The two
 * showNotification overloads differ only in whether an Intent for the notification is given.
 */
package com.dralatix.core.tools.notification;

import android.content.Context;
import android.content.Intent;

import com.dralatix.core.QMContext;

/**
 * Shows, updates and dismisses the app's notifications.
 */
public interface Notifier {

    void showNotification(Context context, QMContext qmContext, int notificationId, String title, String message);

    void showNotification(Context context, QMContext qmContext, int notificationId, String title, String message, Intent notificationIntent);

    void dismissNotification(Context context, QMContext qmContext, int notificationId);

    void updateProgress(Context context, QMContext qmContext, int notificationId, String title, int percentage);

    void updateTitle(Context context, QMContext qmContext, int notificationId, String title);
}
