/*
 * Tests the archived-app check, which works from three default shared preferences: a flag, the
 * archived version code and an update address. The first test archives the installed version and
 * registers a browser for the address. It follows the launch to the blocking screen and checks its
 * message, that its button opens the address, and that back does not close it. The second test
 * calls shouldStart directly. Archived at the installed version, it starts and keeps the flag.
 * Archived at an older version, it does not start and removes all three keys, and a further call
 * stays false.
 */
package com.dralatix.conference.start.startupevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dralatix.AppDriver;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An archived app stops at a blocking update screen whose only way out is the store page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchivedCheckEventTest {
    /**
     * Written to preferences by archive and expected as the data of the browser intent.
     */
    private static final String UPDATE_URL = "https://example.org/update/dowjones16";
    /**
     * Robolectric's application, which supplies both the preferences and the package manager used
     * here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @After
    public void stop() {
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void archivedAppShowsTheBlockingUpdateScreenWhoseButtonOpensTheUpdatePage() throws Exception {
        driver = new AppDriver().startServer();
        // Archiving at the installed version code keeps the app blocked; an older code would clear
        // the state, as the second test shows.
        archive(installedVersionCode());
        // Registers an activity that the view intent for the update address can resolve to.
        installBrowser();

        driver.launch();
        // The first activity after the splash is the startup flow, which finishes and starts the
        // update screen in its place.
        Activity flow = driver.start(driver.nextStartedActivity());
        Intent next = driver.nextStartedActivity();

        assertEquals(MandatoryUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(flow.isFinishing());
        Activity update = driver.start(next);
        TextView message = update.findViewById(R.id.mandatoryUpdateMsg);
        // The message must be among the texts actually visible on the screen.
        assertTrue(AppDriver.visibleTexts(update).contains(message.getText().toString()));
        assertFalse(message.getText().toString().isEmpty());
        update.findViewById(R.id.mandatoryUpdateButton).performClick();
        Intent browser = driver.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(UPDATE_URL), browser.getData());

        // A full back press, key down then key up; the screen must stay open afterwards.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(update.isFinishing());
    }

    @Test
    public void onlyABuildNewerThanTheArchivedVersionClearsTheArchivedState() throws Exception {
        // Clears earlier app state so no flags from another test affect the checks.
        AppDriver.resetAppState();
        QMMultiEventManagerImpl manager = QMMultiEventManagerImpl.getInstance();
        int installed = installedVersionCode();

        archive(installed);
        // Archived version equal to the installed one: still archived, and the flag stays set.
        assertTrue(new ArchivedCheckEvent(app, manager, null).shouldStart());
        assertTrue(prefs().getBoolean("archivedApp", false));

        // With installed version 5 and archived version 4, the build is newer, so the check is
        // skipped and every archived key is removed.
        archive(installed - 1);
        assertFalse(new ArchivedCheckEvent(app, manager, null).shouldStart());
        assertFalse(prefs().contains("archivedApp"));
        assertFalse(prefs().contains("archivedVersion"));
        assertFalse(prefs().contains("archivedAppUpdateUrl"));

        // With the keys gone, the check stays off on later calls.
        assertFalse(new ArchivedCheckEvent(app, manager, null).shouldStart());
    }

    /** A browser, as a device has, for web addresses. */
    private void installBrowser() {
        // Fills in package and class names on both the activity info and its application info for
        // the resolved activity.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "org.example.browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(UPDATE_URL)), browser);
    }

    private void archive(int archivedVersion) {
        // commit writes synchronously, so the check created next reads these values.
        prefs().edit().putBoolean("archivedApp", true).putInt("archivedVersion", archivedVersion)
                .putString("archivedAppUpdateUrl", UPDATE_URL).commit();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private int installedVersionCode() throws Exception {
        // This app's own version code as the package manager reports it.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }
}
