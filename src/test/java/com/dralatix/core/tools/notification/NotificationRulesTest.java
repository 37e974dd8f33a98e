/*
 * Posts, updates and dismisses notifications through the notifier and through a progress
 * notification, and reads them back by tag and id from Robolectric's shadow of the notification
 * manager. The notifier is passed a null tag, yet its notification is looked up under the package
 * name. The progress notification's tag is read from a prefix plus "download" and the event id.
 * size() checks show that each update replaced the notification rather than adding one.
 */
package com.dralatix.core.tools.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The notifier and a progress notification post a notification, update it in place (same tag
 * and id, new content or progress; a progress notification stays ongoing) and dismiss it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shadow for the whole test; it tracks the posted notifications, so size() counts those
     * still shown.
     */
    private final ShadowNotificationManager shown =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * String.valueOf turns a missing extra into the text "null" instead of throwing, so a missing
     * title or text shows up as a mismatch.
     */
    private static String text(Notification notification, String key) {
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void theNotifierAndAProgressNotificationPostUpdateAndDismiss() {
        Notifier notifier = new NotifierImpl(app);
        notifier.showNotification(app, null, 7, "Export", "Preparing the event");
        Notification posted = shown.getNotification(app.getPackageName(), 7);
        assertEquals("Export", text(posted, Notification.EXTRA_TITLE));
        assertEquals("Preparing the event", text(posted, Notification.EXTRA_TEXT));

        notifier.updateProgress(app, null, 7, "Exporting", 40);
        // A count of 1 after the update shows the same tag and id were reused, replacing the first
        // notification.
        assertEquals(1, shown.size());
        posted = shown.getNotification(app.getPackageName(), 7);
        assertEquals("Exporting", text(posted, Notification.EXTRA_TITLE));
        assertEquals(40, posted.extras.getInt(Notification.EXTRA_PROGRESS));

        notifier.dismissNotification(app, null, 7);
        assertEquals(0, shown.size());

        // Constructing the progress notification posts it at once, indeterminate and ongoing,
        // before any progress is set.
        ProgressNotification progress = new ProgressNotification(app, "dj-global-summit", "download", 9, "Downloading", null);
        String tag = "com.dralatix.snap.download_dj-global-summit";
        posted = shown.getNotification(tag, 9);
        assertEquals("Downloading", text(posted, Notification.EXTRA_TITLE));
        assertTrue(posted.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        progress.updateProgress(25);
        progress.updateContentText("25 of 100 files");
        // After both updates the title is kept and the notification is still ongoing, so updates
        // change only progress and text.
        assertEquals(1, shown.size());
        posted = shown.getNotification(tag, 9);
        assertEquals(25, posted.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("25 of 100 files", text(posted, Notification.EXTRA_TEXT));
        assertEquals("Downloading", text(posted, Notification.EXTRA_TITLE));
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Cancelling removes it, so both the lookup and the count must show nothing left.
        progress.cancel();
        assertNull(shown.getNotification(tag, 9));
        assertEquals(0, shown.size());
    }
}
